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
    return d.d_3.a(this.a, (Integer)this.b);
  }
}
