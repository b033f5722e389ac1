package app.update.download;

import app.updater.model.AppVersionInfo;

import com.torsaro.updater.view_model.RemoteVersionInfo;

/**
 * Receives both version records when an update check finds a newer remote version.
 */
public interface UpdateCheckCallback {
    void onNeedUpgrade(AppVersionInfo appVersionInfo, RemoteVersionInfo remoteVersionInfo);
}
