/*
 * Passes its constructor bytes straight to fh; b yields h.a called with an empty string.
 */
package com.google.android.a.b;

final class fm extends fh {

  fm(byte[] stub) {
    super(stub);
  }

  @Override
  protected byte[] b() {
    return h.a("");
  }
}
