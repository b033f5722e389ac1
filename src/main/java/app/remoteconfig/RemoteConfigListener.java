/*
 * Callback run once a remote config fetch task has completed, whatever its outcome.
 */
package app.remoteconfig;

public interface RemoteConfigListener {
    void onFetchComplete();
}
