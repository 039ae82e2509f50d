/*
 * Forwards its constructor bytes to fh untouched and overrides b to return h.a of an empty string.
 */
package com.google.android.a.b;

final class fl extends fh {

  fl(byte[] stub) {
    super(stub);
  }

  @Override
  protected byte[] b() {
    return h.a("");
  }
}
