package app.update.download;

import app.updater.model.AppVersionInfo;

import com.torsaro.updater.view_model.RemoteVersionInfo;

/**
 * Receives both version records once an update check finishes.
 */
public interface UpdateCheckCallback {
    void onUpdateChecked(AppVersionInfo appVersionInfo, RemoteVersionInfo remoteVersionInfo);
}
