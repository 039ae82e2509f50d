package com.google.android.a.b;

/**
 * Encoded block that supplies its own decoded bytes.
 */
final class jg extends fh {

    jg(byte[] encodedBlob) {
        super(encodedBlob);
    }

    @Override
    protected byte[] b() {
        return h.a("");
    }
}
