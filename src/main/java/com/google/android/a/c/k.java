package com.google.android.a.c;

import android.os.Build;

public final class k
{
	public static boolean a()
	{
		boolean isLollipopOrAbove = a(21);

		return isLollipopOrAbove;
	}

    private static boolean a(int version) {
        return Build.VERSION.SDK_INT >= version;
    }
}
