/*
 * Passes its byte array to the fh constructor and overrides b to return h.a output.
 */
package com.google.android.a.b;

final class ed extends fh {

    ed(byte[] data) {
        super(data);
    }

    @Override
    protected byte[] b() {
        return h.a("");
    }
}
