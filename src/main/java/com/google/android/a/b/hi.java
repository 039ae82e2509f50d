/*
 * Holds one static two-element h array with an hj and an hk, each built from an h.a result.
 */
package com.google.android.a.b;

final class hi {
    static final h[] a = new h[] {
            new hj(h.a("")),
            new hk(h.a("")),
    };
}
