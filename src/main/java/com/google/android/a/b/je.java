package com.google.android.a.b;

/**
 * Table of two encoded entries, backed by the jf and jg blocks.
 */
final class je {

    static final h[] a = {
            new jf(h.a("")),
            new jg(h.a("")),
    };

}
