package app.eula.coroutines;

import com.torsaro.updater.view_model.RemoteVersionInfo;

import app.updater.model.AppVersionInfo;

/**
 * Callbacks from the pager pages to their host: download, install, launch, uninstall, permission
 * and progress requests, plus dialog, retry and toast signals.
 */
public interface ViewPagerAdapterListener {
    void onClearDialog();

    void onDownloadRequested(RemoteVersionInfo remoteVersionInfo);

    void onInstallRequested(RemoteVersionInfo remoteVersionInfo);

    void onLaunchRequested(RemoteVersionInfo remoteVersionInfo, AppVersionInfo appVersionInfo);

    void onNormalPageBound(RemoteVersionInfo remoteVersionInfo, AppVersionInfo appVersionInfo);

    void onPermissionRequested(RemoteVersionInfo remoteVersionInfo, AppVersionInfo appVersionInfo);

    void onProgressUpdated(RemoteVersionInfo remoteVersionInfo);

    void onRetry();

    void onToast();

    void onUninstallRequested(AppVersionInfo appVersionInfo);
}
