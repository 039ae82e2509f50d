/*
 * Forwards its byte array to fh, and b returns what h.a yields for a fixed argument.
 */
package com.google.android.a.b;

final class hj extends fh {
    hj(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return h.a("");
    }
}
