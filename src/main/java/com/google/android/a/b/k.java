/*
 * Hands its bytes to the fh constructor, and its b() override returns what h.a yields for a fixed
 * string.
 */
package com.google.android.a.b;

final class k extends fh {

  k(byte[] content) {
    super(content);
  }

  @Override
  protected byte[] b() {
    return h.a("");
  }
}
