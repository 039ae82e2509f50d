/*
 * Subclass of fh that hands its constructor bytes straight to fh and overrides b with the result
 * of h.a.
 */
package com.google.android.a.b;

final class hv extends fh {
  @Override
  protected byte[] b() {
    return h.a("");
  }
  hv(byte[] data) {
    super(data);
  }
}
