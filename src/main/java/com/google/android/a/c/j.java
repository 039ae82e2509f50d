/*
 * Two static checks on the runtime environment: one decides whether debug handling applies to this
 * process, and the other tests whether an installed package is in the stopped state.
 */
package com.google.android.a.c;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Process;

public class j
{
	// True only when the debug flag is set, a provider exists and its uid matches this process.
	public static boolean a()  
	{
		// The && chain stops at the first false test, so Process.myUid() is only read when a
		// provider is installed.
		return com.google.android.a.b.a.a_2.debug && d.b()
				&& d.a() == Process.myUid();
	}


  public static boolean a(Context context, String name)
  {
    boolean isStopped = false;

    PackageManager manager = context.getPackageManager();
    // An unknown package name lands in the empty catch and yields false. The FLAG_STOPPED bit
    // marks a package that has not been launched since install or was force-stopped.
    try
    {
      ApplicationInfo appInfo = manager.getApplicationInfo(name, 0);
      if ((appInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0)
        isStopped = true;
    }
    catch (NameNotFoundException notFound)
    {
    }

    return isStopped;
  }
}
