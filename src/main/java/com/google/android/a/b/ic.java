/*
 * Static two-element h array holding one id and one ie, so fh must be assignable to h.
 */
package com.google.android.a.b;

final class ic {
  static final h[] a = new h[] {
      new id(h.a("")),
      new ie(h.a(""))
  };
}
