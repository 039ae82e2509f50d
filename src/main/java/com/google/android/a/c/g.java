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
		return d.d_3.a(this.a, (String) this.b);
	}
}
