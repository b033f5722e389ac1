package app.update.download;

import com.torsaro.updater.view_model.RemoteVersionInfo;

/**
 * Download lifecycle callbacks: the network check before a download, then, keyed by token, the
 * download itself, where progress carries total bytes and a percentage.
 */
public interface DownloadEventListener {
    void onDownloadProgress(DownloadToken downloadToken, RemoteVersionInfo remoteVersionInfo, long totalBytes, long currentBytes, int progress);

    void onPreDownload(DownloadToken downloadToken, RemoteVersionInfo remoteVersionInfo);

    void onCheckInternetDone(boolean isConnected);

    void onDownloadResult(DownloadToken downloadToken, RemoteVersionInfo remoteVersionInfo, DownloadResult downloadResult, String message, String apkPath);

    void onCheckInternet(RemoteVersionInfo remoteVersionInfo);
}
