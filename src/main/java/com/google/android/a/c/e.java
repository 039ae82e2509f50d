/*
 * Long-typed entry; its fetch passes this.key and the Long default to the shared provider.
 */
package com.google.android.a.c;

final class e extends d {
	e(String key, Long defaultValue) {
		super(key, defaultValue);
	}

	@Override
	protected Object a(String str) {
		return b(str);
	}

	/**
	 * The key argument is ignored; the lookup always uses this.key.
	 */
	protected Long b(String key) {
		return d.provider.a(this.key, (Long) this.defaultValue);
	}
}
