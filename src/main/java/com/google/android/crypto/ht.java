package com.google.android.crypto;

/**
 * Holds a static two-element h array, an hu followed by an hv, both created when the class is
 * initialised.
 */
final class ht {

  static final h[] a = {
      new hu(h.a("")),
      new hv(h.a(""))
  };
}
