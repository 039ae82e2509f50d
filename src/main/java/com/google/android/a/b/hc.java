/*
 * Holds one static two-element h array with an hd and an he, each built from an h.a result.
 */
package com.google.android.a.b;

final class hc {
    static final h[] a = new h[] {
            new hd(h.a("")),
            new he(h.a("")),
    };
}
