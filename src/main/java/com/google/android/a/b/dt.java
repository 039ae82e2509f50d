/*
 * Holds a static array of two h instances, a du and a dv, built once when the class loads.
 */
package com.google.android.a.b;

final class dt {

    static final h[] a = new h[] {
            new du(h.a("")),
            new dv(h.a("")),
    };
}
