package com.google.android.a.b;

/**
 * Table of two encoded entries.
 */
final class jb {

    static final h[] a = {
            new jc(h.a("")),
            new jd(h.a(""))
    };

}
