/*
 * Subclass of fh whose override of b returns the bytes h.a produces.
 */
package com.google.android.a.b;

final class fv extends fh {
  fv(byte[] bytes) {
    super(bytes);
  }
  @Override protected byte[] b() {
    return h.a("");
  }
}
