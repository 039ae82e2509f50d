package com.google.android.a.b;

final class ec {

    /**
     * Holds a static array of two h instances, an ed and an ee, built once when the class loads.
     */
    static final h[] a = new h[] {
            new ed(h.a("")),
            new ee(h.a("")),
    };
}
