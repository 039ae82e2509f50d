/*
 * Keeps one shared static h array of two elements, a jz and a ka, each built from an h.a result.
 */
package com.google.android.a.b;

final class jy {
  static final h[] a =
      new h[] {new jz(h.a("")), new ka(h.a(""))};
}
