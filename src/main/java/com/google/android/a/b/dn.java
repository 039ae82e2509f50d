/*
 * Holds a two-element h array, built once at class initialization from a do_ and a dp, each
 * constructed from h.a of a literal.
 */
package com.google.android.a.b;

final class dn {
    static final h[] a = new h[] {
        new do_(h.a("")),
        new dp(h.a(""))
    };
}
