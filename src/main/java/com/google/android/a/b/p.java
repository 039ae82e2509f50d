/*
 * Forwards its byte array to the fh constructor, and its b() override returns h.a applied to a
 * constant string.
 */
package com.google.android.a.b;

final class p extends fh {

  p(byte[] content) {
    super(content);
  }

  @Override
  protected byte[] b() {
    return h.a("");
  }
}
