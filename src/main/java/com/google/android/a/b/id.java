/*
 * Subclass of fh used as the first element of ic.a; b returns the result of h.a.
 */
package com.google.android.a.b;

final class id extends fh {
  @Override
  protected byte[] b() {
    return h.a("");
  }
  id(byte[] data) {
    super(data);
  }
}
