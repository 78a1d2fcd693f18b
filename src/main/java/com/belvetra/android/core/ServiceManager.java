/*
 * Runs once per start: reloads the push and local settings into the shared app fields, logs the
 * two push flags, makes sure the polling service is started, then stops itself.
 */
package com.belvetra.android.core;

import android.content.Intent;

/**
 * 推送设置改变后重启推送服务：重新读取推送设置，并确保推送轮询服务TaskServiceManager在运行。
 * 
 * TaskServiceManager每次发通知时都读取app.SettingConfig，所以重新读取设置后即按新设置推送。
 * 这里不先停止TaskServiceManager：它没有在onDestroy中结束轮询线程，停止再启动会留下两个轮询线程。
 */
public class ServiceManager extends BaseService {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 推送设置界面写入的配置
		app.SettingConfig = app.SettingConfigServices.getSetting();
		app.LocalConfig = app.LocalConfigServices.getSetting();
		Log.i(tag, "重新读取推送设置 IsPushPersonalData:" + app.SettingConfig.IsPushPersonalData
				+ " IsPushSystemData:" + app.SettingConfig.IsPushSystemData);
		// 服务未运行时启动它；已运行时无副作用
		startService(new Intent(this, TaskServiceManager.class));
		// stopSelf(startId) stops the service only if no newer start request has arrived in the
		// meantime.
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
