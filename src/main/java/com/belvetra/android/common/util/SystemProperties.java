/*
 * Reads a platform system property through reflection and falls back to the default on any
 * failure.
 */
package com.belvetra.android.common.util;

import java.lang.reflect.Method;

/**
 * 通过反射读取隐藏的android.os.SystemProperties
 */
public class SystemProperties {
	/**
	 * 读取系统属性
	 * 
	 * @param key
	 *            属性名，如 ro.serialno
	 * @param def
	 *            属性不存在或读取失败时的返回值
	 */
	public static String get(String key, String def) {
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			// The static get ignores its receiver, so passing the Class object works.
			return (String) get.invoke(c, key, def);
		} catch (Exception e) {
			return def;
		}
	}
}
