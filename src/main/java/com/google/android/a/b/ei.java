/*
 * Holds a static array of one h instance, an ej, built once when the class loads.
 */
package com.google.android.a.b;

final class ei {

    static final h[] a = new h[] {
            new ej(h.a("")),
    };
}
