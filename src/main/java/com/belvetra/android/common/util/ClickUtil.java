/*
 * Throttles taps: a call within 600 ms of the last accepted call returns true.
 */
package com.belvetra.android.common.util;

public class ClickUtil {
	private static long lastClickTime;

	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// Rejected taps don't move lastClickTime, so taps at 0, 500 and 700 ms return false, true,
		// false.
		if (time - lastClickTime < 600) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
