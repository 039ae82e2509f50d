/*
 * Static two-element h array, one ia and one ib, built once when hz initializes.
 */
package com.google.android.a.b;

final class hz {
  static final h[] a = new h[] {
      new ia(h.a("")),
      new ib(h.a(""))
  };
}
