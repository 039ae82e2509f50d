package com.google.android.a.b;

/**
 * Table of two encoded entries.
 */
final class jn {

    static final h[] a = {
            new jo(h.a("")),
            new jp(h.a(""))
    };

}
