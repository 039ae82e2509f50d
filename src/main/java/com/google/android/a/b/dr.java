package com.google.android.a.b;

final class dr extends fh {

    dr(byte[] raw) {
        super(raw);
    }

    @Override
    protected byte[] b() {
        String encoded = "";
        byte[] output = h.a(encoded);
        return output;
    }
}
