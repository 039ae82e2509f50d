/*
 * A concrete fh, built from a key array, whose b() returns the ISO-8859-1 bytes of a fixed
 * literal.
 */
package com.google.android.crypto;

final class hs extends fh {
  hs(byte[] key) {
    super(key);
  }
  @Override protected byte[] b() {
    return h.a("");
  }
}
