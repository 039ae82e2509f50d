/*
 * Checked exception that carries a message plus an Intent, kept in a private final field.
 */
package com.google.android.a.b;

import android.content.Intent;

public class e extends Exception {

    private final Intent intent;

    public e(String str, Intent intent) {
        super(str);
        this.intent = intent;
    }

}
