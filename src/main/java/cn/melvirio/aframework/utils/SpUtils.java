/*
 * Wraps one private preferences file with put and get methods that dispatch on type. putData picks
 * the editor method from the value's runtime type, and getData picks the getter from the default's
 * type. Callers must therefore read a key with a default of the same type they wrote.
 */
package cn.melvirio.aframework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** 用户数据的 SharedPreferences（文件 af_sp），退出登录时 clearData 清空 */
public class SpUtils {

	private static final String NAME = "af_sp";

	private static SharedPreferences sp(Context context) {
		return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Types other than Boolean, Integer, Long and Float, such as Double, are stored as their
	 * toString text, and null removes the key. apply() writes in the background.
	 */
	public static void putData(Context context, String key, Object value) {
		SharedPreferences.Editor editor = sp(context).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value.toString());
		}
		editor.apply();
	}

	/** 按默认值的类型读取 */
	public static Object getData(Context context, String key, Object defValue) {
		SharedPreferences sp = sp(context);
		if (defValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defValue);
		} else if (defValue instanceof Integer) {
			return sp.getInt(key, (Integer) defValue);
		} else if (defValue instanceof Long) {
			return sp.getLong(key, (Long) defValue);
		} else if (defValue instanceof Float) {
			return sp.getFloat(key, (Float) defValue);
		}
		// A default of any other type reads the key as a string. Reading a key that holds a
		// different type makes SharedPreferences throw ClassCastException.
		return sp.getString(key, defValue == null ? null : defValue.toString());
	}

	public static void clearData(Context context) {
		// Clears every key in the file, not just the keys this class wrote.
		sp(context).edit().clear().apply();
	}
}
