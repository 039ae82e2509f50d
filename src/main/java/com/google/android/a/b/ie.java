/*
 * Subclass of fh used as the second element of ic.a; b returns the result of h.a.
 */
package com.google.android.a.b;

final class ie extends fh {
  @Override
  protected byte[] b() {
    return h.a("");
  }
  ie(byte[] data) {
    super(data);
  }
}
