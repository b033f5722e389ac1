package app.eula.coroutines;

import com.torsaro.updater.view_model.RemoteVersionInfo;

import app.updater.model.AppVersionInfo;

/**
 * Callbacks from the pager pages to their host: the progress button's update, download, install,
 * launch and cancel, the uninstall and new-features pages' buttons, and the top buttons that show
 * the info panel and the settings.
 */
public interface ViewPagerAdapterListener {
    void onShowSettings();

    void onInstall(RemoteVersionInfo remoteVersionInfo);

    void onDownload(RemoteVersionInfo remoteVersionInfo);

    void onRemoteVersionClicked(RemoteVersionInfo remoteVersionInfo, AppVersionInfo appVersionInfo);

    void onNormalPageBound(RemoteVersionInfo remoteVersionInfo, AppVersionInfo appVersionInfo);

    void onUpdate(RemoteVersionInfo remoteVersionInfo, AppVersionInfo appVersionInfo);

    void onNewFeaturesClicked(RemoteVersionInfo remoteVersionInfo);

    void onCancelDownload();

    void onShowInfo();

    void onLaunch(AppVersionInfo appVersionInfo);
}
