/*
 * Hands its constructor bytes to fh unchanged; b returns h.a applied to an empty string.
 */
package com.google.android.a.b;

final class fj extends fh {

  fj(byte[] stub) {
    super(stub);
  }

  @Override
  protected byte[] b() {
    return h.a("");
  }
}
