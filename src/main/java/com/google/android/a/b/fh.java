/*
 * An abstract subclass of h that declares b(), the byte supplier every concrete subclass
 * implements.
 */
package com.google.android.a.b;

abstract class fh extends h {
    fh(byte[] raw) {
    }

    protected abstract byte[] b();
}
