/*
 * Android view model that tracks an app's local and remote version and turns download and
 * remote-config events into view events. Download progress is posted into stateLiveData. A
 * finished download goes to DownloadHelper.checkApk, whose success path either starts the install
 * check or shows a notification, and whose failure path launches a toast coroutine. handleInstall
 * chooses between an install trigger and a permission request. When remote config finishes
 * fetching, a remote lookup is launched only if local version info is already set.
 */
package app.eula.coroutines;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.torsaro.updater.WaUpdaterApp;
import com.torsaro.updater.report.Reporter;
import com.torsaro.updater.view_model.RemoteVersionInfo;

import app.remoteconfig.RemoteConfigListener;
import app.update.download.BuildFlags;
import app.update.download.CoroutineScopes;
import app.update.download.DownloadEventListener;
import app.update.download.DownloadHelper;
import app.update.download.DownloadResult;
import app.update.download.DownloadToken;
import app.update.download.NotificationHelper;
import app.updater.model.AppVersionInfo;
import app.updater.model.DownloadingData;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class EulaViewModel extends AndroidViewModel implements DownloadEventListener, RemoteConfigListener {
    public final String TAG = "EULAViewModel";
    public final MutableLiveData<AppVersionInfo> localInfoLiveData;
    public final MutableLiveData<RemoteVersionInfo> remoteInfoLiveData;
    /**
     * Holds the latest view event for observers. The constructor sets it to NONE, so it has a
     * value before the first download event.
     */
    public final MutableLiveData<ViewEventModel> stateLiveData;

    public EulaViewModel(Application app) {
        super(app);
        Intrinsics.checkNotNullParameter(app, "application");
        this.localInfoLiveData = new MutableLiveData<>();
        this.remoteInfoLiveData = new MutableLiveData<>();
        this.stateLiveData = new MutableLiveData<>();
        this.stateLiveData.setValue(new ViewEventModel(ViewEventType.NONE, null));
    }

    @Override // app.update.download.DownloadEventListener
    public void onCheckInternet(RemoteVersionInfo remote) {
        Intrinsics.checkNotNullParameter(remote, "remote");
        Log.d(this.TAG, "onCheckInternet");
    }

    @Override // app.update.download.DownloadEventListener
    public void onCheckInternetDone(boolean isConnected) {
        Log.d(this.TAG, "onCheckInternetDone - " + isConnected);
    }

    @Override // app.update.download.DownloadEventListener
    public void onDownloadProgress(DownloadToken token, RemoteVersionInfo remote, long total, long downloaded, int progress) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(remote, "remote");
        Log.d(this.TAG, "onDownloadProgressUpdate - progress: " + progress + ", " + DownloadHelper.INSTANCE.isDownloading(remote));
        // Downloaded bytes are recomputed from the percentage, and the downloaded argument is not
        // used. For example, progress 40 of total 2500 gives 40*2500/100 = 1000. Multiplying as
        // long before dividing avoids both int overflow and early truncation. postValue works from
        // any thread.
        this.stateLiveData.postValue(new ViewEventModel(ViewEventType.DOWNLOAD_PROGRESS, new DownloadingData(progress, (((long) progress) * total) / 100, total)));
    }

    @Override // app.update.download.DownloadEventListener
    public void onPreDownload(DownloadToken token, RemoteVersionInfo remoteVersionInfo) {
        Intrinsics.checkNotNullParameter(token, "token");
        Log.d(this.TAG, "onPreDownload");
    }

    /**
     * Success callback for checkApk. It keeps the remote it was created for, so the install uses
     * that version rather than the value held in remoteInfoLiveData.
     */
    public final class InstallSuccessCallback extends Lambda implements Function1 {
        private final RemoteVersionInfo remote;

        public InstallSuccessCallback(RemoteVersionInfo remote) {
            super(1);
            this.remote = remote;
        }

        @Override // kotlin.jvm.functions.Function1
        public Object invoke(Object obj) {
            Intrinsics.checkNotNullParameter((String) obj, "it");
            // Debug builds go straight to the install check. Other builds only show an installed
            // notification, and only when the application instance exists.
            if (BuildFlags.isDebugBuild) {
                EulaViewModel.this.handleInstall(remote);
            } else {
                Application context = WaUpdaterApp.instance;
                if (context != null) {
                    NotificationHelper.showInstalledNotification(context, remote);
                }
            }
            return Unit.INSTANCE;
        }
    }

    /**
     * Failure callback for checkApk. It hands the message to a toast coroutine on the shared scope
     * with the default dispatcher, so invoke returns at once.
     */
    public final class InstallFailureCallback extends Lambda implements Function1 {
        public InstallFailureCallback() {
            super(1);
        }

        @Override // kotlin.jvm.functions.Function1
        public Object invoke(Object obj) {
            String message = (String) obj;
            Intrinsics.checkNotNullParameter(message, "it");
            BuildersKt.launch(CoroutineScopes.scope, Dispatchers.getDefault(), CoroutineStart.DEFAULT, (scope, continuation) -> new PostDownloadToastCoroutine(EulaViewModel.this, message).run(continuation));
            return Unit.INSTANCE;
        }
    }

    @Override // app.update.download.DownloadEventListener
    public void onDownloadResult(DownloadToken token, RemoteVersionInfo remote, DownloadResult resultCode, String message, String apkPath) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(remote, "remote");
        Intrinsics.checkNotNullParameter(resultCode, "resultCode");
        Log.d(this.TAG, "onPostDownload - resultCode: " + resultCode);
        // New callback objects are made for each result, and the success callback is bound to this
        // remote.
        DownloadHelper.INSTANCE.checkApk(remote, resultCode, apkPath, new InstallSuccessCallback(remote), new InstallFailureCallback());
    }

    public final void handleInstall(RemoteVersionInfo remoteVersionInfo) {
        // A null argument falls back to the remote held in remoteInfoLiveData. If both are null,
        // or the APK is not yet downloaded, no event is posted.
        RemoteVersionInfo remote = remoteVersionInfo != null ? remoteVersionInfo : this.remoteInfoLiveData.getValue();
        if (remote != null) {
            if (DownloadHelper.INSTANCE.isApkDownloaded(remote)) {
                // Below Android O no runtime permission is needed to install packages
                boolean isAllowed = true;
                // From Android O on, installing needs the install-unknown-apps permission. A
                // missing application instance or PackageManager counts as not allowed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    PackageManager pm = null;
                    Application context = WaUpdaterApp.instance;
                    if (context != null) {
                        pm = context.getPackageManager();
                    }
                    if (pm == null || !pm.canRequestPackageInstalls()) {
                        isAllowed = false;
                    }
                }
                // The permission outcome is reported for both cases, before either event is
                // posted.
                Reporter.install_prms_granted(isAllowed);
                // TRIGGER_INSTALL carries the remote to install, while PERMISSION_REQUEST carries
                // no payload.
                if (isAllowed) {
                    this.stateLiveData.postValue(new ViewEventModel(ViewEventType.TRIGGER_INSTALL, remote));
                } else {
                    this.stateLiveData.postValue(new ViewEventModel(ViewEventType.PERMISSION_REQUEST, null));
                }
            } else {
                Log.d(this.TAG, "handleInstall - !isApkDownloaded");
            }
        }
    }

    @Override // app.remoteconfig.RemoteConfigListener
    public void onFetchComplete() {
        Log.d(this.TAG, "onFetchCompleted");
        Log.d(this.TAG, "getRemoteInfo - localVersionInfo: " + this.localInfoLiveData.getValue());
        // Reading the value once into a local gives the launched coroutine the value seen here,
        // even if the live data changes later.
        AppVersionInfo localVersionInfo = this.localInfoLiveData.getValue();
        if (localVersionInfo != null) {
            // The remote lookup runs on the IO dispatcher. With no local info yet, a completed
            // fetch is only logged.
            BuildersKt.launch(CoroutineScopes.scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> new RemoteInfoCoroutine(localVersionInfo, this).run(continuation));
        }
    }
}
