/*
 * Service connection for the download-capability service. On connect, it wraps the binder as
 * IDownloadApkFeature, stores it in ServiceHolder.downloadService and runs onConnected. On
 * disconnect, it clears that field.
 */
package app.update.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;

import app.remote.aidl.IDownloadApkFeature;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ServiceConnectionHandler implements ServiceConnection {
    public final Function0 onConnected;

    public ServiceConnectionHandler(Function0 onConnected) {
        this.onConnected = onConnected;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Intrinsics.checkNotNullParameter(componentName, "className");
        Intrinsics.checkNotNullParameter(iBinder, "service");
        Log.d(ServiceHolder.TAG, "onServiceConnected");
        // Use the local interface when in the same process, otherwise a binder proxy
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.coocoo.aidl.IDownloadApkFeature");
        // The descriptor passed to queryLocalInterface must match the service's Stub descriptor;
        // otherwise even an in-process service goes through the proxy.
        IDownloadApkFeature proxy = (queryLocalInterface != null && queryLocalInterface instanceof IDownloadApkFeature) ? (IDownloadApkFeature) queryLocalInterface : new IDownloadApkFeature.Stub.Proxy(iBinder);
        // Stored before onConnected runs, because the status checker reads this field.
        ServiceHolder.downloadService = proxy;
        this.onConnected.invoke();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        Intrinsics.checkNotNullParameter(componentName, "className");
        Log.d(ServiceHolder.TAG, "onServiceDisconnected");
        // Only the service field is cleared; isBound and connection stay set, so handleResult can
        // still unbind later.
        ServiceHolder.downloadService = null;
    }
}
