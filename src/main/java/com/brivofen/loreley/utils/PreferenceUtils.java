/*
 * Stores and reads single int, String and boolean values in named SharedPreferences files opened
 * in private mode. Every call reopens the file by name from the given Context, so callers hold no
 * preferences object. Each write commits synchronously and reports whether it reached storage.
 */
package com.brivofen.loreley.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceUtils {

	/**
	 * associate the key with the int value
	 * @param name the sharedPreference file name
	 * @param key the key to store
	 * @param value the int value
	 */
	public final static boolean putInt2(final Context context, final String name, final String key, final int value) {
		// MODE_PRIVATE keeps the file to this app, and the same name in any call refers to the
		// same file.
		SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		// commit writes on the calling thread and blocks until the write is done. It returns false
		// when the write fails, so callers can check the result.
		return editor.commit();
	}

	/**
	 * associate the key with the string value
	 * @param name the sharedPreference file name
	 * @param key the key to store
	 * @param value the string value
	 */
	public final static boolean putString2(final Context context, final String name, final String key, final String value) {
		SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		// Same synchronous commit as putInt2, so its result also tells whether the string was
		// stored.
		return editor.commit();
	}

	/**
	 * associate the key with the boolean value
	 * @param name the sharedPreference file name
	 * @param key the key to store
	 * @param value the boolean value
	 */
	public final static boolean putBoolean2(final Context context, final String name, final String key, final boolean value) {
		SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		// Same synchronous commit, so its result tells whether the boolean reached storage.
		return editor.commit();
	}

	/**
	 * get the int value associated with key
	 * @param name the sharedPreference file name
	 * @param key the key to store
	 * @param defValue the default int value to return when the key is absent
	 */
	public final static int getInt2(final Context context, final String name, final String key, final int defValue) {
		SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		// defValue is returned when the key is absent. A key stored under another type makes
		// getInt throw ClassCastException.
		return settings.getInt(key, defValue);
	}

	/**
	 * get the String value associated with key
	 * @param name the sharedPreference file name
	 * @param key the key to store
	 * @param defValue the default String value to return when the key is absent
	 */
	public final static String getString2(final Context context, final String name, final String key, final String defValue) {
		SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		// As with getInt2, a key holding a non-String value throws ClassCastException instead of
		// returning defValue.
		return settings.getString(key, defValue);
	}

	/**
	 * get the boolean value associated with key, false when the key is absent
	 * @param name the sharedPreference file name
	 * @param key the key to store
	 */
	public final static boolean getBoolean2(final Context context, final String name, final String key) {
		SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		// A key stored under another type throws ClassCastException rather than giving false.
		return settings.getBoolean(key, false);
	}
}
