/*
 * Passes its raw byte array unchanged to the fh constructor, and its b override returns h.a
 * applied to a constant string literal.
 */
package com.google.android.a.b;

final class dl extends fh {

    dl(byte[] raw) {
        super(raw);
    }

    @Override
    protected byte[] b() {
        return h.a("");
    }
}
