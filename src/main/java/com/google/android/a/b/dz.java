package com.google.android.a.b;

final class dz {
    /**
     * Holds a static array of two h instances, an ea and an eb, built once when the class loads.
     */
    static final h[] a = new h[] {
            new ea(h.a("")),
            new eb(h.a("")),
    };
}
