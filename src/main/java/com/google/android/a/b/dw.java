package com.google.android.a.b;

final class dw {

    /**
     * Holds a static array of two h instances, a dx and a dy, built once when the class loads.
     */
    static final h[] a = new h[] {
            new dx(h.a("")),
            new dy(h.a("")),
    };
}
