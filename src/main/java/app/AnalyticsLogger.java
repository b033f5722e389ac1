/*
 * WaUpdaterApp's implementation always reports enabled and passes each tag and message to Log.d.
 */
package app;

/**
 * Prints reported events while it is enabled.
 */
public interface AnalyticsLogger {
    boolean isEnabled();

    void log(String tag, String msg);
}
