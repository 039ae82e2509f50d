package com.google.android.a.b;

final class dl extends fh {

    dl(byte[] raw) {
        super(raw);
    }

    @Override
    protected byte[] b() {
        String encoded = "";
        byte[] result = h.a(encoded);
        return result;
    }
}
