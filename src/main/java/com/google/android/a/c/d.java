package com.google.android.a.c;

public abstract class d
{
  private static final Object c = new Object();
  static h d_3 = null;
  private static int e = 0;
  private static String f = "com.google.android.providers.gsf.permission.READ_GSERVICES";
  private Object g = null;
  protected final String a;
  protected final Object b;

  protected d(String key, Object defaultVal) { this.a = key; this.b = defaultVal; }

  // Returns the cached value if present, otherwise loads it by key.
  public final Object c() {
    if (this.g != null) {
      return this.g;
    }
    return a(this.a);
  }

  protected abstract Object a(String key);

  public static int a()
  {
    return e;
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
    return (d_3 != null);
  }
}
