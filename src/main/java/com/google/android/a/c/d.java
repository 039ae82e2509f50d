/*
 * Typed setting entries that are read by key through one static provider of type h, shared by
 * every entry. The static a factories choose the subclass by the default's type: Integer gives f,
 * Long gives e and String gives g. Subclasses call the provider directly, so it must be installed
 * before an uncached lookup. b() reports whether it is installed, and a() exposes providerUid,
 * which j.a() compares with this process's uid.
 */
package com.google.android.a.c;

public abstract class d
{
  private static final Object c = new Object();
  static h provider = null;
  private static int providerUid = 0;
  private static String readPermission = "com.google.android.providers.gsf.permission.READ_GSERVICES";
  private Object cachedValue = null;
  protected final String key;
  protected final Object defaultValue;

  protected d(String key, Object defaultVal) { this.key = key; this.defaultValue = defaultVal; }

  // Returns the cached value if present, otherwise loads it by key.
  public final Object c() {
    if (this.cachedValue != null) {
      return this.cachedValue;
    }
    return a(this.key);
  }

  protected abstract Object a(String key);

  public static int a()
  {
    return providerUid;
  }

  public static d a(String key, Integer defaultValue) {
    return new f(key, defaultValue);
  }

  public static d a(String key, Long defaultValue) {
    return new e(key, defaultValue);
  }

  public static d a(String key, String defaultValue) {
    return new g(key, defaultValue);
  }

  // Whether a value provider has been installed.
  public static boolean b() {
    return (provider != null);
  }
}
