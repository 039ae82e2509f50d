package com.google.android.a.b;

final class ek {

    /**
     * Holds a static array of two h instances, an el and an em, built once when the class loads.
     */
    static final h[] a = new h[] {
            new el(h.a("")),
            new em(h.a("")),
    };
}
