/*
 * Static two-element h array, one j and one k, built once when i initializes.
 */
package com.google.android.a.b;

final class i {
  static final h[] a = new h[] {
      new j(h.a("")),
      new k(h.a(""))
  };
}
