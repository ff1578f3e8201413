/*
 * Keeps a global debug flag and a logging entry point whose body discards every message.
 */
package com.dorlelia.calleridthame.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebugLogger
{

    /**
     * Starts as true and stays true until initDebugFlag runs, so debug-only code paths execute
     * before then.
     */
    public static boolean debuggable = true;

    public static void initDebugFlag(Context context)
    {
        debuggable = isDebuggable(context);
    }

    public static boolean isDebuggable(Context context)
    {
        try
        {
            if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            {
                return true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public static void log(String tag, String msg)
    {
        // Logging is disabled; messages are discarded.
    }
}
