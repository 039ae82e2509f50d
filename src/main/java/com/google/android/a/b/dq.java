/*
 * Holds a two-element h array, built once at class initialization from a dr and a ds, each
 * constructed from h.a of a literal.
 */
package com.google.android.a.b;

final class dq {
    static final h[] a = new h[] {
        new dr(h.a("")),
        new ds(h.a(""))
    };
}
