/*
 * Holds a static array of two h entries, one built from hp and one from hq.
 */
package com.google.android.a.b;

final class ho {
  static final h[] a =
      {
       new hp(h.a("")),
       new hq(h.a("")),
      };
}
