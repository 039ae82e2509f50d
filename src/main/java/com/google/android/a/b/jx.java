/*
 * Passes its byte array up to the fh constructor, and its b() override returns the result of h.a
 * on a constant string.
 */
package com.google.android.a.b;

final class jx extends fh {

  jx(byte[] content) {
    super(content);
  }

  @Override
  protected byte[] b() {
    return h.a("");
  }
}
