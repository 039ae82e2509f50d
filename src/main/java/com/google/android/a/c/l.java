/*
 * Debug helpers. One formats a window of the current thread's stack as space-separated
 * Class.method:line entries. The others map a process id to its process name through
 * ActivityManager.
 */
package com.google.android.a.c;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Binder;

import java.util.List;

public class l
{
    public static String a(int skipFrames, int maxLines)
    {
        StackTraceElement[] steArray = Thread.currentThread().getStackTrace();
        StringBuffer buffer = new StringBuffer();
        // For example, skipFrames 1 and maxLines 3 read trace entries 5, 6 and 7, because each
        // index is shifted by 4 before lookup.
        int lastIndex = skipFrames + maxLines;
        for (int i = skipFrames; i < lastIndex; i++) {
            String frameStr = a(steArray, i);
            buffer.append(frameStr).append(" ");
        }
        return buffer.toString();
    }

    private static String a(StackTraceElement[] steArray, int frameIndex)
    {
        // An index past the end of the trace yields the placeholder text instead of throwing, so a
        // large maxLines only pads the output.
        if (frameIndex + 4 >= steArray.length) {
            return "<bottom of call stack>";
        }
        StackTraceElement ste = steArray[(frameIndex + 4)];
        return ste.getClassName() + "." + ste.getMethodName() + ":" + ste.getLineNumber();
    }

    public static String a(Context context)
    {
        // Binder.getCallingPid() is the remote caller's pid only while an incoming binder call is
        // being handled; otherwise it is this process's own pid.
        int pid = Binder.getCallingPid();
        return a(context, pid);
    }

    public static String a(Context context, int pid)
    {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null. In that case, or when no entry has the pid, the
        // result is null.
        if (procList != null)
        {
            for (ActivityManager.RunningAppProcessInfo ai : procList)
                if (ai.pid == pid)
                    return ai.processName;
        }
        return null;
    }
}
