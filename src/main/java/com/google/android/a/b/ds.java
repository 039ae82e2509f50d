/*
 * Passes its byte array to the fh constructor and overrides b to return h.a output.
 */
package com.google.android.a.b;

final class ds extends fh {

    ds(byte[] data) {
        super(data);
    }

    @Override
    protected byte[] b() {
        return h.a("");
    }
}
