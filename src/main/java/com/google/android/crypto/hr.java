/*
 * Holds a static one-element h array whose single entry is an hs, created when the class is
 * initialised.
 */
package com.google.android.crypto;

final class hr {
  static final h[] a = {new hs(h.a(""))};
}
