/*
 * An abstract subclass of h that declares b(), the byte supplier every concrete subclass
 * implements.
 */
package com.google.android.crypto;

abstract class fh extends h {
  fh(byte[] raw) {
  }

  protected abstract byte[] b();
}
