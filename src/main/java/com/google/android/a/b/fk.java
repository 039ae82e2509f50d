/*
 * Keeps one static array, built when fk is first initialized, holding an fl at index 0 and an fm
 * at index 1.
 */
package com.google.android.a.b;

final class fk {

  static final h[] a = {
    new fl(h.a("")),
    new fm(h.a(""))
  };

}
