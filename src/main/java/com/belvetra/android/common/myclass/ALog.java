/*
 * Wraps android.util.Log so that verbose, info and debug output appears only in debug mode, while
 * warnings and errors always reach logcat and are also appended to a per-day log file. Debug mode
 * is read from the app's local config at construction and can be changed later with setDebug. The
 * exception overload of w flattens an exception into text and routes it through e, so that text is
 * written to the file too.
 */
package com.belvetra.android.common.myclass;

import android.util.Log;

import com.belvetra.android.common.configs.Config;
import com.belvetra.android.common.util.DateTools;
import com.belvetra.android.common.util.FileAccess;
import com.belvetra.android.core.MyApp;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Date;

/**
 * 后端日志类，重写log，做成可控日志
 */
public final class ALog {
	boolean IsDebug = false;
	MyApp app = null;

	public ALog(MyApp app) {
		this.app = app;
		if (app.LocalConfig != null) {
			this.IsDebug = app.LocalConfig.getIsDebug();
		}

	}

	/**
	 * 手动设置运行模式
	 */
	public void setDebug(boolean isDebug) {
		this.IsDebug = isDebug;
	}

	public int v(String tag, String msg) {
		int v = 0;
		// Returns 0 when debug is off, otherwise the value Log.v returns; i and d follow the same
		// pattern.
		if (this.IsDebug) {
			v = Log.v(tag, msg);
		}
		return v;
	}

	public int i(String tag, String msg) {
		int v = 0;
		if (this.IsDebug) {
			v = Log.i(tag, msg);
		}
		return v;
	}

	public int d(String tag, String msg) {
		int v = 0;
		if (this.IsDebug) {
			v = Log.d(tag, msg);
		}

		return v;
	}

	public void e(String tag, String msg) {
		Log.e(tag, msg);
		save(tag, msg);
	}

	public void w(String tag, String msg) {
		Log.w(tag, msg);
		save(tag, msg);
	}

	/**
	 * 保存数据 ，将异常信息 保存到文件中 方便开发时读取 无提示
	 * 
	 * @param tag
	 * @param msg
	 */
	public void save(String tag, String msg) {
		// 文件存放的路径
		String LOG_PATH = Config.LOCATION_Log;
		// One file per calendar day, named by the yyyy-MM-dd date, so all of a day's entries share
		// it; each entry itself is stamped to the millisecond.
		String LOG_FILE = LOG_PATH + DateTools.format(new Date(), DateTools.DateFormat1) + ".log";
		String date = DateTools.format(new Date(), DateTools.DateFormat7);
		try {
			File fDir = new File(LOG_PATH);
			if (!fDir.exists()) {
				FileAccess.MakeDir(Config.LOCATION_Log);
			}
			File f = new File(LOG_FILE);
			if (!f.exists()) {
				f.createNewFile();
			}
			// Opened in append mode so earlier entries survive; each entry is followed by a
			// newline and then a blank line.
			FileWriter fw = new FileWriter(f, true);
			BufferedWriter bw = new BufferedWriter(fw);
			// 文件写入内容，日期+[]+msg+\n
			String myreadline = date + "[]" + msg;
			bw.write(myreadline + "\n");
			bw.newLine();
			bw.flush();
			bw.close();
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
			// This is android.util.Log, not this class, so a failing write does not recurse back
			// into save.
			Log.w(tag, e);
		}

	}

	/**
	 * Exception的error日志
	 */
	public void w(String tag, Exception e) {
		String msg = "";
		// A null exception still produces an error entry, with an empty message.
		if (e != null) {
			msg += ("\r\n e.Message:" + e.getMessage());
			if (e.getCause() != null) {
				msg += ("\r\n e.Cause:" + e.getCause().getMessage());
			}
			if (e.getLocalizedMessage() != null) {
				msg += ("\r\n e.LocalizedMessage:" + e.getLocalizedMessage());
			}
			msg += ("\r\n e.StackTrace:" + Arrays.toString(e.getStackTrace()));
		}
		this.e(tag, msg);
	}

}
