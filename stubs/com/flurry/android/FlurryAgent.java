// Stand-in for the Flurry SDK (not served): records what it is given so a caller can see it; sends nothing.
package com.flurry.android;

import android.content.Context;
import android.util.Pair;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FlurryAgent {
    public static final List<Pair<String, Map<String, String>>> loggedEvents = new CopyOnWriteArrayList<>();
    public static String apiKey;

    public static void logEvent(String eventName, Map<String, String> parameters) {
        loggedEvents.add(Pair.create(eventName, parameters));
    }

    public static final class Builder {
        /**
         * Only stores the key; Flurry's build also starts the SDK with it.
         */
        public void build(Context context, String apiKey) {
            FlurryAgent.apiKey = apiKey;
        }
    }
}
