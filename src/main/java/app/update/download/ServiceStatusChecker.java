/*
 * A zero-argument function that decides whether downloads can go through the bound service. The
 * answer is true only when the service is present, the download_from_mod remote config flag is
 * true and canDownloadApk returns true. Any other case, including an exception from the remote
 * call, gives false. Every path ends in ServiceHolder.handleResult, which also unbinds and clears
 * the shared state.
 */
package app.update.download;

import android.util.Log;

import app.remote.aidl.IDownloadApkFeature;
import app.remoteconfig.RemoteConfig;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.ktx.RemoteConfigKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ServiceStatusChecker extends Lambda implements Function0 {
    public final Function1 onResult;

    public ServiceStatusChecker(Function1 onResult) {
        super(0);
        this.onResult = onResult;
    }

    @Override
    public Object invoke() {
        ServiceHolder serviceHolder = ServiceHolder.INSTANCE;
        Function1 callback = this.onResult;
        Log.d(ServiceHolder.TAG, "checkOnBound");
        if (ServiceHolder.downloadService != null) {
            try {
                boolean downloadFromMod;
                try {
                    // A missing config object and a failing lookup both count as the flag being
                    // off.
                    FirebaseRemoteConfig firebaseRemoteConfig = RemoteConfig.firebaseConfig;
                    if (firebaseRemoteConfig != null) {
                        downloadFromMod = RemoteConfigKt.get(firebaseRemoteConfig, "download_from_mod").asBoolean();
                    } else {
                        downloadFromMod = false;
                    }
                } catch (Exception ex) {
                    downloadFromMod = false;
                }
                IDownloadApkFeature service;
                boolean available;
                // The field is read again here in case a disconnect cleared it after the outer
                // check.
                if (downloadFromMod && (service = ServiceHolder.downloadService) != null) {
                    available = service.canDownloadApk();
                } else {
                    available = false;
                }
                serviceHolder.handleResult(available, callback);
                return Unit.INSTANCE;
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        serviceHolder.handleResult(false, callback);
        return Unit.INSTANCE;
    }
}
