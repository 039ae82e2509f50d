/*
 * Subclass of fh that passes its key bytes straight to fh's constructor and overrides b() to
 * return the result of h.a on a string literal.
 */
package com.google.android.crypto;

final class hp extends fh {
  hp(byte[] key) {
    super(key);
  }

  @Override protected byte[] b() {
    return h.a("");
  }
}
