/*
 * Downloads an update package on a background thread and then launches the system installer.
 * onStartCommand checks isDownloading, takes a notification id from app.notifyId and starts a
 * thread that calls download. download streams the file while showNotification reports progress;
 * the thread then cancels the notification and calls install. On any exception the partial file is
 * deleted and a failure notification is left. The finally block resets isDownloading and stops the
 * service.
 */
package com.belvetra.android.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.belvetra.android.common.configs.Config;
import com.belvetra.android.common.util.FileAccess;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 新版本下载服务：以extra "downloadUrl"（升级文件地址）和 "versionName"（版本名称）启动，
 * 把升级文件下载到Config.LOCATION_APP_Update，通知栏显示进度，下载完成后交给系统安装程序。
 */
public class UpdateService extends BaseService {
	private static final String CHANNEL_ID = "app_update";

	private NotificationManager notificationManager;
	/** 下载通知的编号，与TaskServiceManager的通知一样取自app.notifyId */
	private int notifyId;
	/** 同一时间只下载一个升级文件，下载中再次启动时忽略 */
	private volatile boolean isDownloading = false;

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist only from Android O; on older releases the builder is
		// created without a channel id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "版本更新",
					NotificationManager.IMPORTANCE_LOW);
			notificationManager.createNotificationChannel(channel);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start request that arrives during a download is ignored, and its extras are not
		// queued.
		if (isDownloading) {
			return START_NOT_STICKY;
		}
		final String url = intent.getStringExtra("downloadUrl");
		final String versionName = intent.getStringExtra("versionName");
		isDownloading = true;
		// Post-increment takes the current value of the shared counter and advances it for the
		// next caller.
		notifyId = app.notifyId++;
		new Thread() {
			public void run() {
				// The file name includes the version name, so each version gets its own apk file.
				// Downloading the same version again overwrites that file.
				File apkFile = new File(Config.LOCATION_APP_Update, Config.LOCATION_APP_Name + "_" + versionName + ".apk");
				try {
					// 升级文件地址与版本信息同来自Main_Website_HZ，相对地址按它补全
					String downloadUrl = url.startsWith("/") ? Config.Main_Website_HZ + url : url;
					download(downloadUrl, apkFile, versionName);
					// The progress notification is removed before the installer starts; on the
					// failure path it is replaced by a dismissible one instead.
					notificationManager.cancel(notifyId);
					install(apkFile);
				} catch (Exception e) {
					Log.w(tag, e);
					apkFile.delete();
					showNotification(versionName, "下载失败，请稍后重试", 0, false);
				} finally {
					isDownloading = false;
					stopSelf();
				}
			}
		}.start();
		return START_NOT_STICKY;
	}

	/**
	 * 下载文件，按百分比更新通知栏进度
	 */
	private void download(String downloadUrl, File target, String versionName) throws Exception {
		FileAccess.MakeDir(Config.LOCATION_APP_Update);
		Log.i(tag, "下载新版本 " + versionName + " url:" + downloadUrl + " 到:" + target.getPath());
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(60000);
		try {
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new Exception("HttpStatus:" + status + " url:" + downloadUrl);
			}
			// getContentLength returns -1 when the server sends no length. total is then not
			// positive, so only the initial 0% notification is shown.
			long total = conn.getContentLength();
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				long current = 0;
				int lastPercent = -1;
				int count;
				showNotification(versionName, "正在下载", 0, true);
				while ((count = is.read(buffer)) != -1) {
					os.write(buffer, 0, count);
					current += count;
					if (total > 0) {
						// The multiplication happens before the division, in long arithmetic:
						// 4,194,304 of 8,388,608 bytes gives 419,430,400 / 8,388,608 = 50.
						int percent = (int) (current * 100 / total);
						// 百分比变化时才刷新通知
						if (percent != lastPercent) {
							lastPercent = percent;
							showNotification(versionName, "正在下载 " + percent + "%", percent, true);
						}
					}
				}
			} finally {
				os.close();
				is.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 显示或更新下载通知
	 */
	private void showNotification(String versionName, String text, int progress, boolean ongoing) {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getText(R.string.app_name) + " " + versionName)
				.setContentText(text)
				.setOngoing(ongoing)
				.setAutoCancel(!ongoing)
				.setOnlyAlertOnce(true);
		// Only an ongoing notification gets a progress bar; the failure notification is plain text
		// and auto-cancels when tapped.
		if (ongoing) {
			builder.setProgress(100, progress, false);
		}
		notificationManager.notify(notifyId, builder.build());
	}

	/**
	 * 交给系统安装程序安装
	 */
	private void install(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
