/*
 * Keeps a static three-element array, built when fn is first initialized: an fo, an fp and an fq,
 * each given h.a of an empty string.
 */
package com.google.android.a.b;

final class fn {

  static final h[] a = {
    new fo(h.a("")),
    new fp(h.a("")),
    new fq(h.a(""))
  };

}
