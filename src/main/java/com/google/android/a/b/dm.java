/*
 * Hands its raw byte array straight to fh, and its b override returns h.a applied to a constant
 * string literal.
 */
package com.google.android.a.b;

final class dm extends fh {
    dm(byte[] raw) {
        super(raw);
    }

    @Override
    protected byte[] b() {
        return h.a("");
    }
}
