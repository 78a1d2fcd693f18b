/*
 * onCreate fills app and Log, so subclasses can use them only after calling super.onCreate(). tag
 * is computed from the runtime subclass when the instance is constructed.
 */
package com.belvetra.android.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belvetra.android.common.myclass.ALog;
import com.belvetra.android.common.util.Tools;

/**
 * 服务基类，为子类提供app、日志和tag；服务都以startService方式使用，不支持绑定
 */
public abstract class BaseService extends Service {
	protected MyApp app;
	protected ALog Log;
	protected String tag = Tools.getName(getClass());

	@Override
	public void onCreate() {
		super.onCreate();
		app = (MyApp) getApplication();
		Log = new ALog(app);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
