/*
 * Returns true only for non-zero multiples of 20, negatives included: testint(-40) is true,
 * testint(0) false.
 */
package com.belvetra.android.common.util;

public class MathUtil {
	/**
	 * 
	 * 判断非零数能不能被20整除
	 * 
	 */

	public static boolean testint(int num) {
		boolean flag = false;
		if (num != 0) {
			if(num % 20 == 0){
				flag = true;
			} else {
				flag = false;
			}
		} else if (num == 0) {
			flag = false;
		}
		return flag;
	}
}
