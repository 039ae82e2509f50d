/*
 * Holds one static two-element h array with an hg and an hh, each built from an h.a result.
 */
package com.google.android.a.b;

final class hf {
    static final h[] a = new h[] {
            new hg(h.a("")),
            new hh(h.a("")),
    };
}
