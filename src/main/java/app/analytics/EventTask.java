/*
 * Runnable that dispatches one event queued by AnalyticsReporter.logEvent. It routes the event
 * with the mask captured when the event was logged, not the reporter's current mask, and reads the
 * shared config, logger and logger switch at run time.
 */
package app.analytics;

import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.umeng.analytics.MobclickAgent;

public final class EventTask implements Runnable {

    public final AnalyticsReporter outer;

    public final int flags;
    public final String eventName;
    public final Bundle params;

    public EventTask(final AnalyticsReporter outer, final int flags, final String eventName, final Bundle params) {
        this.outer = outer;
        this.flags = flags;
        this.eventName = eventName;
        this.params = params;
    }

    @Override
    public final void run() {
        // Same gate as logEventWithValue: the logger switch overrides allServicesDisabled.
        if (outer.config.allServicesDisabled && !outer.loggerEnabled) return;

        if (outer.config.useFirebase && (flags & 1) == 1)
            FirebaseAnalytics.getInstance(outer.config.context).logEvent(eventName, params);

        // The Bundle is flattened to string values because the Flurry and Umeng calls take a Map.
        if (outer.config.useFlurry && (flags & 2) == 2)
            FlurryAgent.logEvent(eventName, AnalyticsReporter.bundleToMap(params));

        if (outer.config.useUmeng && (flags & 4) == 4)
            MobclickAgent.onEvent(outer.config.context, eventName, AnalyticsReporter.bundleToMap(params));

        if (outer.loggerEnabled)
            outer.logger.log(AnalyticsReporter.TAG, "[" + eventName + "] " + params.toString());
    }
}
