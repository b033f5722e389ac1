/*
 * Handles an update check that found a newer remote version. When DownloadHelper allows automatic
 * download, it starts the download service tagged "scheduler"; otherwise it shows a download
 * notification for the remote version.
 */
package app.update.download;

import android.content.Context;
import android.util.Log;

import app.updater.model.AppVersionInfo;
import com.torsaro.updater.view_model.RemoteVersionInfo;

public final class RemoteConfigScheduler implements UpdateCheckCallback {
    public final Context context;

    public RemoteConfigScheduler(Context context) {
        this.context = context;
    }

    @Override
    public void onNeedUpgrade(AppVersionInfo appVersionInfo, RemoteVersionInfo remoteVersionInfo) {
        Log.d("RemoteConfigScheduler", "onNeedUpgrade - local: " + appVersionInfo + ", remote: " + remoteVersionInfo + ", auto: " + DownloadHelper.INSTANCE.canAutoDownload());
        // canAutoDownload is read twice, so the value in the log comes from a separate call than
        // the one that picks the branch.
        if (DownloadHelper.INSTANCE.canAutoDownload()) {
            DownloadHelper.INSTANCE.launchService(this.context, appVersionInfo, remoteVersionInfo, true, "scheduler");
        } else {
            NotificationHelper.showDownloadNotification(this.context, remoteVersionInfo);
        }
    }
}
