// Stand-in for the Umeng SDK (not served): records what it is given so a caller can see it; sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static String appKey;
    public static String channel;

    public static void setLogEnabled(boolean enabled) {
    }

    /**
     * deviceType and pushSecret are ignored here, unlike in Umeng.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
    }

    public static void setProcessEvent(boolean enabled) {
    }
}
