/*
 * Static two-element h array, one hx and one hy, built once when hw initializes.
 */
package com.google.android.a.b;

final class hw {
  static final h[] a = new h[] {
      new hx(h.a("")),
      new hy(h.a(""))
  };
}
