package app.update.download;

import com.torsaro.updater.view_model.RemoteVersionInfo;

/**
 * Download lifecycle callbacks, keyed by token, where progress carries total bytes and a
 * percentage.
 */
public interface DownloadEventListener {
    void onDownloadProgress(DownloadToken downloadToken, RemoteVersionInfo remoteVersionInfo, long totalBytes, long currentBytes, int progress);

    void onDownloadCancelled(DownloadToken downloadToken, RemoteVersionInfo remoteVersionInfo);

    void onDownloadComplete(boolean success);

    void onDownloadResult(DownloadToken downloadToken, RemoteVersionInfo remoteVersionInfo, DownloadResult downloadResult, String message, String extra);

    void onDownloadStart(RemoteVersionInfo remoteVersionInfo);
}
