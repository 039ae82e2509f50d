package com.google.android.a.b;

/**
 * Table of two encoded entries.
 */
final class jh {

    static final h[] a = {
            new ji(h.a("")),
            new jj(h.a(""))
    };

}
