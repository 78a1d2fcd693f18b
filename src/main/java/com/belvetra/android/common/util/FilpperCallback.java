/*
 * Single-method callback through which an implementer receives an int index in subjectChange.
 */
package com.belvetra.android.common.util;

public interface FilpperCallback {
	public void subjectChange(int disIndex);
}
