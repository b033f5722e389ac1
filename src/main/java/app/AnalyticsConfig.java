/*
 * Plain holder of the settings that AnalyticsReporter.init reads; callers fill the public fields
 * first, and nothing here checks them.
 */
package app;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * What AnalyticsReporter.init sets up: the executor that sends events, the services to use and
 * their keys, and the logger.
 */
public final class AnalyticsConfig {
    public Executor executor;
    public Context context;
    // Bit 1: Firebase, bit 2: Flurry, bit 4: Umeng
    public int enabledServices;
    /**
     * With all three flags true, AnalyticsTest still sees Flurry get nothing when enabledServices
     * is 5 (1 + 4), so the bits are what decide.
     */
    public boolean useFirebase;
    public boolean useFlurry;
    public boolean useUmeng;
    public String flurryApiKey;
    public String umengAppKey;
    public String umengChannel;
    public boolean allServicesDisabled;
    public AnalyticsLogger logger;
}
