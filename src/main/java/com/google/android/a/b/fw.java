/*
 * Subclass of fh whose override of b returns the bytes h.a produces.
 */
package com.google.android.a.b;

final class fw extends fh {
  fw(byte[] bytes) {
    super(bytes);
  }
  @Override protected byte[] b() {
    return h.a("");
  }
}
