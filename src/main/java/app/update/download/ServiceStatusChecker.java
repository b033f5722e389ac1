package app.update.download;

import android.util.Log;

import app.remote.aidl.IDownloadApkFeature;
import app.updater.core.config.remote.RemoteConfig;

/**
 * Reports whether the bound service can download the APK, and always goes through handleResult,
 * which releases the binding.
 */
public final class ServiceStatusChecker extends j.m.c.i_2 implements j.m.b.a {
    public final j.m.b.l_2 onResult;

    public ServiceStatusChecker(j.m.b.l_2 onResult) {
        super(0);
        this.onResult = onResult;
    }

    @Override
    public Object a() {
        ServiceHolder serviceHolder = ServiceHolder.INSTANCE;
        j.m.b.l_2 callback = this.onResult;
        Log.d(ServiceHolder.TAG, "checkOnBound");
        if (ServiceHolder.downloadService != null) {
            try {
                boolean downloadFromMod;
                try {
                    // The remote flag must be on; a missing config or a read error counts as off.
                    d.g.c.a0.f_2 firebaseRemoteConfig = RemoteConfig.firebaseConfig;
                    if (firebaseRemoteConfig != null) {
                        downloadFromMod = ((d.g.c.a0.m.p) d.g.a.c.a.N(firebaseRemoteConfig, "download_from_mod")).c();
                    } else {
                        downloadFromMod = false;
                    }
                } catch (Exception ex) {
                    downloadFromMod = false;
                }
                IDownloadApkFeature service;
                boolean available;
                // The field is read again, because a disconnect may have cleared it since the
                // outer check.
                if (downloadFromMod && (service = ServiceHolder.downloadService) != null) {
                    available = service.canDownloadApk();
                } else {
                    available = false;
                }
                serviceHolder.handleResult(available, callback);
                return j.h_2.a;
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        serviceHolder.handleResult(false, callback);
        return j.h_2.a;
    }
}
