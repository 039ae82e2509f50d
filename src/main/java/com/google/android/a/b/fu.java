/*
 * Holds a fixed two-element h array built from the fh subclasses fv and fw.
 */
package com.google.android.a.b;

final class fu {
  static final h[] a = {
      new fv(h.a("")),
      new fw(h.a(""))
  };
}
