/*
 * Static two-element h array, one il and one im, built once when ik initializes.
 */
package com.google.android.a.b;

final class ik {
  static final h[] a = new h[] {
      new il(h.a("")),
      new im(h.a(""))
  };
}
