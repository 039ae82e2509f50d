/*
 * Static four-element h array, ig, ih, ii and ij in that order, built once at class
 * initialization.
 */
package com.google.android.a.b;

final class if_ {
  static final h[] a = new h[] {
      new ig(h.a("")),
      new ih(h.a("")),
      new ii(h.a("")),
      new ij(h.a(""))
  };
}
