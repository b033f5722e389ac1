// Stand-in for Firebase Analytics (not served): records what it is given so a caller can see it; sends nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    public final List<Pair<String, Bundle>> loggedEvents = new CopyOnWriteArrayList<>();
    public boolean collectionEnabled;
    private final String instanceId = UUID.randomUUID().toString();

    /**
     * Ignores the context, which Firebase's getInstance needs to set itself up.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        loggedEvents.add(Pair.create(name, params));
    }

    public String getFirebaseInstanceId() {
        return instanceId;
    }
}
