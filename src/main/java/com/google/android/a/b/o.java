/*
 * Keeps one static h array of a p, which extends fh, and a q, each built from an h.a result.
 */
package com.google.android.a.b;

final class o {
  static final h[] a =
      new h[] {new p(h.a("")), new q(h.a(""))};
}
