/*
 * String-typed entry; its fetch passes this.key and the String default to the shared provider.
 */
package com.google.android.a.c;

final class g extends d {
	g(String key, String defaultValue) {
		super(key, defaultValue);
	}

	@Override
	protected Object a(String str) {
		return b(str);
	}

	protected String b(String key) {
		return d.provider.a(this.key, (String) this.defaultValue);
	}
}
