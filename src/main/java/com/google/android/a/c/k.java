/*
 * Reports whether the device runs API level 21 (Lollipop) or higher.
 */
package com.google.android.a.c;

import android.os.Build;

public final class k
{
	public static boolean a()
	{
		return a(Build.VERSION_CODES.LOLLIPOP);
	}

    private static boolean a(int version) {
        return Build.VERSION.SDK_INT >= version;
    }
}
