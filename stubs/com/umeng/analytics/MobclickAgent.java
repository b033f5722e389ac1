// Stand-in for the Umeng SDK (not served): records what it is given so a caller can see it; sends nothing.
package com.umeng.analytics;

import android.content.Context;
import android.util.Pair;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobclickAgent {
    public static final List<Pair<String, Map<String, String>>> loggedEvents = new CopyOnWriteArrayList<>();

    public enum PageMode { AUTO, MANUAL }

    public static void setPageCollectionMode(PageMode mode) {
    }

    /**
     * Does nothing, unlike Umeng, where it switches crash capture on or off.
     */
    public static void setCatchUncaughtExceptions(boolean enabled) {
    }

    public static void setDebugMode(boolean enabled) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        loggedEvents.add(Pair.create(eventId, map));
    }
}
