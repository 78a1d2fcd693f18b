/*
 * Stores and restores an object of type T in a SharedPreferences file by reflection over the
 * class's declared fields. setSetting reads each field through its getter and writes it under the
 * field name. getSetting builds a fresh instance with the no-argument constructor and fills,
 * through their setters, the fields whose names are present in the file. Both build accessor names
 * as get or set plus the capitalised field name, using is for a primitive boolean, so a field is
 * handled only when those public methods exist.
 */
package com.belvetra.android.common.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.MyApp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;

/**
 * 配置信息公共操作类
 * @param <T>
 */
@SuppressLint({ "DefaultLocale"})
public class AbstractPreferencesServices<T> {

	// Class whose declared fields and accessors are inspected, and which getSetting instantiates.
	Class classT=null;
	private SharedPreferences settings;

	// The context passed in must be a MyApp, or the cast in either constructor throws.
	MyApp app=null;
	/**
	 * 初始化
	 * 
	 * @param context
	 * @param clazz 处理Model
	 */
	public AbstractPreferencesServices(Context context,Class<T>clazz) {
		this.classT = clazz;
		this.settings = context.getSharedPreferences(Tools.getName(clazz), Context.MODE_PRIVATE);
		this.app=(MyApp)context;
	}
	
	public AbstractPreferencesServices(Context context,Class<T>clazz,String fileName) {
		this.classT = clazz;
		// A null or blank file name falls back to the same name the first constructor uses.
		String _fileName=Tools.IsNullOrWhiteSpace(fileName)?Tools.getName(clazz):fileName;
		this.settings = context.getSharedPreferences(_fileName, Context.MODE_PRIVATE);
		this.app=(MyApp)context;
	}
	
	
	
	/**
	 * 设置配置信息
	 * 
	 * @param obj
	 */
	public void setSetting(T obj) {
		Class classType=classT; 
		Field[] fields =classT.getDeclaredFields();
		// All puts go into one editor and are written together by the commit at the end.
		SharedPreferences.Editor editor = this.settings.edit();
		for (Field field : fields) {
			try {
				String fieldName = field.getName();
				String stringLetter = fieldName.substring(0, 1).toUpperCase();
				Class type = field.getType();
				String getName = "get" + stringLetter + fieldName.substring(1);
				String setName = "set" + stringLetter + fieldName.substring(1);
				if (type.equals(boolean.class)) {
					getName = "is" + stringLetter + fieldName.substring(1);
				}
				// A missing getter or setter throws NoSuchMethodException, which the catch below
				// prints before moving on to the next field.
				Method getMethod = classType.getMethod(getName);
				// only fields with a matching setter are stored
				classType.getMethod(setName,type);
				Object value=getMethod.invoke(obj);
				// Null values are skipped, so whatever is already stored under that name stays in
				// the file.
				if(value!=null)
				{
					if(type.equals(String.class)||type.equals(char.class))
					{
						editor.putString(fieldName, (String)value);
					}
					else if (type.equals(Integer.class) || type.equals(int.class)||type.equals(Byte.class)||type.equals(byte.class)) {
						editor.putInt(fieldName, (Integer) value);
					}
					else if (type.equals(Boolean.class)||type.equals(boolean.class)) {
						editor.putBoolean(fieldName, (Boolean) value);
					} else if (type.equals(Date.class)) {
						editor.putLong(fieldName, ((Date) value).getTime());
					} else if (type.equals(Float.class) || type.equals(float.class)||type.equals(Double.class) || type.equals(double.class)) {
						// Float and Double values are both stored as a float.
						editor.putFloat(fieldName, ((Number) value).floatValue());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// commit writes the changes synchronously on the calling thread.
		editor.commit();
	}
	
	/**
	 * 获取配置信息
	 * @return 对象
	 */
	public T getSetting() {
		T newInstance = null;
		Field[] fields = this.classT.getDeclaredFields();
		try {
			// Needs an accessible no-argument constructor; if this throws, the catch leads to
			// returning null.
			newInstance = (T) classT.newInstance();
			for (Field field : fields) {
				String fieldName = field.getName();
				String stringLetter = fieldName.substring(0, 1).toUpperCase();
				Class type = field.getType();
				String getName = "get" + stringLetter + fieldName.substring(1);
				String setName = "set" + stringLetter + fieldName.substring(1);
				if (type.equals(boolean.class)) {
					getName = "is" + stringLetter + fieldName.substring(1);
				}
				Method getMethod;
				Method setMethod;
				try {
					getMethod = this.classT.getMethod(getName);
					setMethod = this.classT.getMethod(setName, type);
				} catch (NoSuchMethodException e) {
					// fields without a public getter/setter pair are not stored
					continue;
				}
				// Only names present in the file are set, so other fields keep the values the
				// constructor gave them.
				if (settings.getAll().containsKey(fieldName)) {
					// For a type that no branch below handles, this getter result is passed back
					// to the setter unchanged.
					Object value=getMethod.invoke( newInstance);
					if(type.equals(String.class)||type.equals(char.class))
					{
						value= settings.getString(fieldName, "");
					}
					else if (type.equals(Integer.class)||type.equals(Byte.class) || type.equals(int.class)||type.equals(byte.class)) {
						value= settings.getInt(fieldName,0);
					}
					else if (type.equals(boolean.class)) {
						value= settings.getBoolean(fieldName,false);
					}
					else if (type.equals(Boolean.class)) {
						value= settings.getBoolean(fieldName,false);
					} else if (type.equals(Date.class)) {
						// The current-time default is never used here, because the key was checked
						// as present.
						value= new Date(settings.getLong(fieldName, new Date().getTime()));
					} else if (type.equals(Float.class) ||  type.equals(float.class)|| type.equals(Double.class) || type.equals(double.class)) {
						// A double field is given the stored float widened to a double.
						value= settings.getFloat(fieldName, 0);
						if (type.equals(Double.class) || type.equals(double.class)) {
							value = ((Float) value).doubleValue();
						}
					}
					setMethod.invoke(newInstance,value);
				}
			}
		return newInstance;
		} catch (Exception e) {
			e.printStackTrace();
			Log.w(Tools.getName(this.getClass()), e);
		}

		// If a step throws after construction, the partly filled instance is returned from here.
		return newInstance;
	}
}
