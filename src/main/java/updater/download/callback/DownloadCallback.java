package updater.download.callback;

/**
 * Reports a download outcome as either an error message or a local file path.
 */
public interface DownloadCallback {
    void onFileError(String error);

    void onFileReady(String filePath);
}
