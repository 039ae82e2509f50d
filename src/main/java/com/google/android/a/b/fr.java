/*
 * Holds a fixed two-element h array, one fs and one ft instance.
 */
package com.google.android.a.b;

final class fr {
  static final h[] a = {
      new fs(h.a("")),
      new ft(h.a(""))
  };
}
