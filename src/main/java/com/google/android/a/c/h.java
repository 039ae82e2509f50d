/*
 * Provider contract with one lookup per value type, each given a key and a default of that type.
 */
package com.google.android.a.c;

	interface h {
		public abstract Integer a(String key, Integer defaultValue);

		public abstract Long a(String key, Long defaultValue);

		public abstract String a(String key, String defaultValue);
	}
