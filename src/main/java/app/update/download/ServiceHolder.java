/*
 * Static state for one bind to the download-capability service, shared by the connection handler
 * and the status checker. handleResult delivers the result first, then unbinds if a bind is
 * recorded. It then clears the context, connection and service so the next check starts fresh.
 */
package app.update.download;

import android.content.Context;
import android.content.ServiceConnection;
import android.util.Log;

import app.remote.aidl.IDownloadApkFeature;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ServiceHolder {
    public static final ServiceHolder INSTANCE = new ServiceHolder();
    public static ServiceConnection connection = null;
    public static Context appContext = null;

    public static IDownloadApkFeature downloadService;
    /**
     * handleResult resets this flag, so unbindService runs at most once until the flag is set
     * again.
     */
    public static boolean isBound;

    public static final String TAG = ServiceHolder.class.getSimpleName();

    public final void handleResult(boolean result, Function1<? super Boolean, Unit> onResult) {
        Log.d(TAG, "handleResult: " + result);
        // The callback runs before unbinding and clearing, so downloadService is still set while
        // it runs.
        onResult.invoke(Boolean.valueOf(result));
        if (isBound) {
            isBound = false;
            ServiceConnection serviceConnection = connection;
            if (serviceConnection != null) {
                Context context = appContext;
                if (context != null) {
                    context.unbindService(serviceConnection);
                }
            }
        }
        appContext = null;
        connection = null;
        downloadService = null;
    }
}
