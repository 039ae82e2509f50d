/*
 * Holds a static array of two h entries, one built from hm and one from hn.
 */
package com.google.android.a.b;

final class hl {
  static final h[] a =
      {
       new hm(h.a("")),
       new hn(h.a("")),
      };
}
