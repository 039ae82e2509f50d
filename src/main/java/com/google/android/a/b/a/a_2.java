/*
 * Holds one public, mutable static debug flag that starts as false.
 */
package com.google.android.a.b.a;

public final class a_2 {
  public static boolean debug = false;
}
