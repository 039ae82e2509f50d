/*
 * Keeps one static h array holding an m and an n, each constructed from an h.a result.
 */
package com.google.android.a.b;

final class l {
  static final h[] a =
      new h[] {new m(h.a("")), new n(h.a(""))};
}
