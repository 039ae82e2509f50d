/*
 * Holds a fixed two-element h array, one fy and one fz instance.
 */
package com.google.android.a.b;

final class fx {
  static final h[] a = {
      new fy(h.a("")),
      new fz(h.a(""))
  };
}
