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
		boolean overloadDebug = (com.google.android.a.b.a.a_2.a) && (d.b())
				&& (!(d.a() != Process.myUid()));
		return overloadDebug;
	}


  public static boolean a(Context context, String name)
  {
    boolean isExternal = false;

    PackageManager manager = context.getPackageManager();
    try
    {
      ApplicationInfo appInfo = manager.getApplicationInfo(name, 0);
      if ((appInfo.flags & 0x200000) != 0)
        isExternal = true;
    }
    catch (NameNotFoundException notFound)
    {
    }

    return isExternal;
  }
}
