/*
 * Single process-wide reporter that sends each event to Firebase, Flurry and Umeng on an executor
 * supplied by the config. init stores the config and then queues a task. That task copies the
 * enabled-service mask, sets up each SDK the config selects, caches the logger and its switch, and
 * fills a map of device values. logEvent and logEventWithValue queue their work on the same
 * executor. An event reaches a service only when the config's use flag and the matching mask bit
 * are both set. init must run first, since both event methods read the executor and config it
 * sets.
 */
package app.analytics;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import app.AnalyticsConfig;
import app.AnalyticsLogger;
import app.AnalyticsService;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

public class AnalyticsReporter implements AnalyticsService {

    public static final String TAG = "a";

    /**
     * Taken from the config; every SDK call and event dispatch in this class runs on it, not on
     * the caller's thread.
     */
    public Executor executor;

    public AnalyticsLogger logger;

    /**
     * Stays null until init, and the queued tasks dereference it.
     */
    public AnalyticsConfig config = null;

    public boolean loggerEnabled = false;

    /**
     * Device and locale values filled by init's task; cleared first, so a repeated init leaves
     * only one set.
     */
    public final Map<String, Object> params = new HashMap<>();

    // Bit 1: Firebase, bit 2: Flurry, bit 4: Umeng
    public int enabledFlags = 0x00000001;

    /**
     * Lazy holder: the JVM creates INSTANCE when getInstance first touches this class, and class
     * initialization is thread-safe.
     */
    public static final class Holder {
        public static final AnalyticsReporter INSTANCE = new AnalyticsReporter();
    }

    public static AnalyticsService getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Private, so the instance in Holder is the only one this code creates.
     */
    private AnalyticsReporter() {
    }

    @Override
    public AnalyticsReporter init(AnalyticsConfig config) {
        this.config = config;
        executor = config.executor;
        // Checked on the caller's thread, so a missing executor fails inside init itself.
        if (executor == null) throw new RuntimeException("Report Thread is null");

        executor.execute(() -> {
            // The mask is copied inside the task, so until the task runs, enabledFlags keeps its
            // default of 1 (Firebase only).
            enabledFlags = AnalyticsReporter.this.config.enabledServices;

            FirebaseAnalytics.getInstance(AnalyticsReporter.this.config.context).setAnalyticsCollectionEnabled(true);

            if (config.useFlurry) {
                Context context = AnalyticsReporter.this.config.context;
                String apiKey = AnalyticsReporter.this.config.flurryApiKey;
                // An exception thrown here is raised on the executor thread, not to the code that
                // called init, and the remaining setup in this task is skipped.
                if (TextUtils.isEmpty(apiKey)) {
                    throw new IllegalArgumentException("API key not specified");
                }
                new FlurryAgent.Builder().build(context, apiKey);
            }
            if (config.useUmeng) {
                UMConfigure.setLogEnabled(false);
                UMConfigure.init(AnalyticsReporter.this.config.context, config.umengAppKey, config.umengChannel, 1, null);
                UMConfigure.setProcessEvent(true);
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
                MobclickAgent.setCatchUncaughtExceptions(true);
                MobclickAgent.setDebugMode(false);
            }
            logger = AnalyticsReporter.this.config.logger;
            // The logger's switch gates debug logs and lets events through when
            // allServicesDisabled is set.
            loggerEnabled = logger.isEnabled();

            if (loggerEnabled) {
                logger.log(TAG, "isFirebaseEnabled=" + config.useFirebase);
                logger.log(TAG, "isAllServicesDisabled=" + config.allServicesDisabled);
            }

            params.clear();
            // Country comes before language, so Locale.US gives "US_en".
            String lang = Locale.getDefault().getCountry() + "_" + Locale.getDefault().getLanguage();
            params.put("fiid", FirebaseAnalytics.getInstance(AnalyticsReporter.this.config.context).getFirebaseInstanceId());
            params.put("ver", "702");
            params.put("lang", lang);
            params.put("brand", Build.BRAND);
            params.put("model", Build.MODEL);
            params.put("api", String.valueOf(Build.VERSION.SDK_INT));
        });

        return this;
    }

    @Override
    public void logEvent(String eventName, Bundle extras) {

        // Snapshot taken on the caller's thread; an event logged before init's task has assigned
        // the mask is routed with the default value 1.
        final int flags = this.enabledFlags;

        if (executor == null) throw new RuntimeException("Report Thread is null");

        executor.execute(new EventTask(this, flags, eventName, extras));
    }

    @Override
    public void logEventWithValue(String eventName, final String valueKey, double value, Bundle extras) {

        executor.execute(() -> {

            // Events are dropped when all services are disabled, unless the logger is on; then
            // they still go to each service whose flags allow it.
            if (config.allServicesDisabled && !loggerEnabled) return;

            final Bundle params = extras == null ? new Bundle() : extras;

            if (extras == null) params.putDouble(valueKey, value);

            // Unlike logEvent, this reads enabledFlags when the task runs, so it sees the mask as
            // of dispatch time.
            if (config.useFirebase && (enabledFlags & 1) == 1)
                FirebaseAnalytics.getInstance(config.context).logEvent(eventName, params);

            if (config.useFlurry && (enabledFlags & 2) == 2) {
                FlurryAgent.logEvent(eventName, bundleToMap(params));
            }

            if (config.useUmeng && (enabledFlags & 4) == 4) {
                MobclickAgent.onEvent(config.context, eventName, bundleToMap(params));
            }

            if (loggerEnabled) {
                logger.log(TAG, "[" + eventName + "] " + params.toString());
            }
        });
    }

    /**
     * Converts each value with toString for the Map-based Flurry and Umeng calls; a key mapped to
     * null would throw NullPointerException.
     */
    public static Map bundleToMap(Bundle extras) {
        Map map = new HashMap();
        for (String key : extras.keySet()) {
            map.put(key, extras.get(key).toString());
        }
        return map;
    }
}
