/*
 * Saves question results as key-value pairs in the private SharedPreferences file
 * "QUESTION_RESULT". Either free-form string entries or per-question booleans are written, and
 * each update commits synchronously.
 */
package com.belvetra.android.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class DBAccess {
	private static final String profileDatabase = "QUESTION_RESULT";
	private static final int matrixIndex = 2;
	
	public static void updateProfile(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(profileDatabase, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public static void updateProfile(Context context, int location,boolean rOrw) {
			SharedPreferences sp = context.getSharedPreferences(profileDatabase, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// Keys are built as "question" plus the index, so location 3 is stored under
			// "question3".
			editor.putBoolean("question"+location, rOrw);
			editor.commit();
	}
}
