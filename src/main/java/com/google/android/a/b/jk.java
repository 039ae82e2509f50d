package com.google.android.a.b;

/**
 * Table of two encoded entries.
 */
final class jk {

    static final h[] a = {
            new jl(h.a("")),
            new jm(h.a("")),
    };

}
