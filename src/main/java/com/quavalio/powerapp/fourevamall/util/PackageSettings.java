/*
 * Reads one value from another installed app's default preferences by opening a context for that
 * package and looking the key up in getAll(). A value of any stored type comes back as its
 * toString(), and any failure comes back as null.
 */
package com.quavalio.powerapp.fourevamall.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 다른 앱의 기본 SharedPreferences 에서 값을 읽는다.
 */
public class PackageSettings {

	/**
	 * pkg 앱의 기본 설정에서 key 문자열을 읽는다. 앱이 없거나 읽을 수 없으면 null.
	 */
	public static String getString(Context context, String pkg, String key) {
		try {
			Context other = context.createPackageContext(pkg, 0);
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(other);
			// Going through getAll() avoids the ClassCastException that getString would throw on a
			// non-string value; an int 5, for example, returns "5".
			Object value = prefs.getAll().get(key);
			return value == null ? null : value.toString();
		} catch (Exception e) {
			// 패키지 없음, 권한 없음, 잘못된 파일 등
			return null;
		}
	}
}
