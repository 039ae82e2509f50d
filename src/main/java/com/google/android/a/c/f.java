/*
 * Integer-typed entry; its fetch passes this.key and the Integer default to the shared provider.
 */
package com.google.android.a.c;

final class f extends d
{
  f(String key, Integer defaultValue)
  {
    super(key, defaultValue);
  }

  @Override
  protected Object a(String str) {
    return b(str);
  }

  protected Integer b(String key) {
    return d.provider.a(this.key, (Integer)this.defaultValue);
  }
}
