package com.google.android.a.b;

final class ef {

    /**
     * Holds a static array of two h instances, an eg and an eh, built once when the class loads.
     */
    static final h[] a = new h[] {
            new eg(h.a("")),
            new eh(h.a("")),
    };
}
