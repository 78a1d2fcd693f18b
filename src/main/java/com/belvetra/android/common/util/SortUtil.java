/*
 * Sorts a copy of a list by a named property read through reflection; every comparison looks up
 * the getter or field again.
 */
package com.belvetra.android.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 列表排序工具
 */
public class SortUtil {
	/**
	 * 按对象的任意属性排序，属性值通过 get+属性名 的方法读取，没有该方法时读取同名字段。
	 * 空值排在最前（升序时）；可比较的值按compareTo比较，其余按toString比较。
	 * 
	 * @param list
	 *            待排序列表，不会被修改
	 * @param propertyName
	 *            属性名，如 FirstLetter
	 * @param asc
	 *            true为升序，false为降序
	 * @return 排好序的新列表
	 */
	public static <T> List<T> anyProperSort(List<T> list, final String propertyName, final boolean asc) {
		List<T> sorted = new ArrayList<T>(list);
		Collections.sort(sorted, new Comparator<T>() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public int compare(T a, T b) {
				Object va = getProperty(a, propertyName);
				Object vb = getProperty(b, propertyName);
				int ret;
				if (va == null || vb == null) {
					// Null counts as smaller: two nulls give 0 and a null on the left gives -1, so
					// ascending puts nulls first and descending puts them last.
					ret = (va == null ? 0 : 1) - (vb == null ? 0 : 1);
				} else if (va instanceof Comparable && va.getClass().equals(vb.getClass())) {
					ret = ((Comparable) va).compareTo(vb);
				} else {
					// Mixed or non-Comparable types are compared as text, e.g. Integer 10 comes
					// before Long 9 because "10" < "9".
					ret = va.toString().compareTo(vb.toString());
				}
				return asc ? ret : -ret;
			}
		});
		return sorted;
	}

	private static Object getProperty(Object obj, String propertyName) {
		if (obj == null) {
			return null;
		}
		// E.g. FirstLetter or firstLetter becomes getFirstLetter; only a public no-argument getter
		// is found, and boolean is-getters are not tried.
		String getterName = "get" + propertyName.substring(0, 1).toUpperCase() + propertyName.substring(1);
		try {
			Method getter = obj.getClass().getMethod(getterName);
			return getter.invoke(obj);
		} catch (NoSuchMethodException e) {
			try {
				// Falls back to a field of that name, private or inherited, searched from the
				// object's class up through its superclasses.
				Field field = findField(obj.getClass(), propertyName);
				field.setAccessible(true);
				return field.get(obj);
			} catch (Exception e1) {
				throw new IllegalArgumentException("属性不存在:" + propertyName, e1);
			}
		} catch (Exception e) {
			// Reached when the getter exists but calling it fails.
			throw new IllegalArgumentException("读取属性失败:" + propertyName, e);
		}
	}

	private static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				return c.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}
}
