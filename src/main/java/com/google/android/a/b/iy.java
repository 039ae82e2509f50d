package com.google.android.a.b;

/**
 * Table of two encoded entries.
 */
final class iy {

    static final h[] a = {
            new iz(h.a("")),
            new ja(h.a(""))
    };

}
