/*
 * Extends AjaxCallBack so that each request lifecycle event (start, loading progress, success and
 * failure) first runs the base behaviour and then logs a line through the app's logger at info
 * level. Subclasses that override these methods need to call super to keep the logging.
 */
package com.belvetra.android.common.myclass;

import com.belvetra.android.core.MyApp;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 网络请求的CallBack 方便对日志进行打印
 * 
 * @param <T>
 *            泛型
 */
public class MyAjaxCallBack<T> extends AjaxCallBack<T> {
	String tag = "MyAjaxCallBack";
	MyApp app;

	public MyAjaxCallBack(MyApp app) {
		this.app = app;
	}

	/**
	 * Passes through unchanged; the progress flag and rate go straight to the base class.
	 */
	@Override
	public AjaxCallBack<T> progress(boolean progress, int rate) {
		return super.progress(progress, rate);
	}

	@Override
	public void onStart() {
		super.onStart();
		app.Log.i(tag, tag + ":" + "onStart");
	}

	@Override
	public void onLoading(long count, long current) {
		super.onLoading(count, current);
		app.Log.i(tag, tag + ":" + "onLoading " + count + " " + current);
	}

	@Override
	public void onSuccess(T t) {
		super.onSuccess(t);
		app.Log.i(tag, tag + ":" + "onSuccess " + tag.getClass());
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		app.Log.i(tag, tag + ":" + "onFailure " + t.getMessage() + " "
				+ errorNo + " " + strMsg);
	}
}
