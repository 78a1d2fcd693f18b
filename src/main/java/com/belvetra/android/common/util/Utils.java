/*
 * Reports whether a service, given by its full class name, is among the running services that
 * ActivityManager lists, using a linear scan that stops at the first match.
 */
package com.belvetra.android.common.util;

import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;

import java.util.List;

/**
 * 系统相关工具
 */
public class Utils {
	/**
	 * 判断服务是否在运行
	 * 
	 * @param context
	 * @param serviceClassName
	 *            服务的完整类名
	 */
	public static boolean isServiceRunning(Context context, String serviceClassName) {
		android.app.ActivityManager activityManager = (android.app.ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
		for (RunningServiceInfo info : services) {
			// Exact, case-sensitive comparison of the full class name.
			if (info.service.getClassName().equals(serviceClassName)) {
				return true;
			}
		}
		return false;
	}
}
