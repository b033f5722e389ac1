/*
 * init takes an AnalyticsConfig and returns the reporter; events then go by name with optional
 * extras, or with one named numeric value.
 */
package app;

import android.os.Bundle;

import app.analytics.AnalyticsReporter;

/**
 * Sends reported events to the configured analytics services.
 */
public interface AnalyticsService {
    AnalyticsReporter init(AnalyticsConfig config);

    void logEvent(String eventName, Bundle extras);

    void logEventWithValue(String eventName, String valueKey, double value, Bundle extras);
}
