/*
 * Subclasses fh; the constructor passes its byte array to fh, and b() returns h.a("").
 */
package com.google.android.a.b;

final class hk extends fh {

  hk(byte[] encodedBlock) {
    super(encodedBlock);
  }

  @Override
  protected byte[] b() {
    return h.a("");
  }
}
