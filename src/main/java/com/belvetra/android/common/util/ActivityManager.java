/*
 * Process-wide stack of the app's activities, created lazily behind a synchronized accessor, so
 * exit code can finish all of them in one call.
 */
package com.belvetra.android.common.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用自己的Activity栈，用于退出应用时结束所有Activity
 */
public class ActivityManager {
	private static ActivityManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityManager() {
	}

	/**
	 * 单例
	 */
	public static synchronized ActivityManager getScreenManager() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	/**
	 * 将Activity压入栈，顺带移除已经结束的Activity
	 */
	public void pushActivity(Activity activity) {
		// Walks backwards so that removing an index does not shift entries that are still to be
		// checked.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			if (activityStack.get(i).isFinishing()) {
				activityStack.remove(i);
			}
		}
		activityStack.push(activity);
	}

	/**
	 * 结束栈中所有的Activity（退出应用）
	 */
	public void popAllActivity() {
		// Pops the newest activity first and skips any that are already finishing, leaving the
		// stack empty.
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
