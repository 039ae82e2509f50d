/*
 * Wraps one private preferences file so that every component reading or writing the same keys
 * shares its state. Each put opens its own editor and calls commit(), which writes to disk
 * synchronously on the calling thread. get, put, setString and setBoolean are aliases that forward
 * to the typed methods.
 */
package com.quavalio.powerapp.fourevamall.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 앱 설정 값을 하나의 SharedPreferences 파일에 저장한다.
 * 쓰기는 commit()으로 바로 반영되므로 다른 컴포넌트가 곧바로 읽을 수 있다.
 */
public class PrefStore {

	private static final String PREF_NAME = "powerapp_pref";

	private final SharedPreferences prefs;

	public PrefStore(Context context) {
		prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		// defValue is returned only when the key is absent; a key stored under another type throws
		// ClassCastException.
		return prefs.getString(key, defValue);
	}

	/** null 값은 키를 지운다. */
	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	// 호출부에서 쓰는 별칭

	public String get(String key, String defValue) {
		return getString(key, defValue);
	}

	public void put(String key, String value) {
		putString(key, value);
	}

	public void put(String key, boolean value) {
		putBoolean(key, value);
	}

	public void setString(String key, String value) {
		putString(key, value);
	}

	public void setBoolean(String key, boolean value) {
		putBoolean(key, value);
	}
}
