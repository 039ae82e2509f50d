/*
 * A concrete fh whose b() returns the ISO-8859-1 bytes of a fixed string literal.
 */
package com.google.android.a.b;

final class he extends fh {

    he(byte[] raw) {
        super(raw);
    }

    @Override
    protected byte[] b() {
        return h.a("");
    }
}
