/*
 * Gives subclasses a(s), which turns a string into ISO-8859-1 bytes, one byte per character, with
 * characters above U+00FF replaced by '?'.
 */
package com.google.android.a.b;

import java.nio.charset.StandardCharsets;

abstract class h {
    static byte[] a(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }
}
