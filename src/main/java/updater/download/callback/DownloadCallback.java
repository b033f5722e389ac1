package updater.download.callback;

/**
 * Reports the name of a package that was added or removed.
 */
public interface DownloadCallback {
    void onPackageAdded(String packageName);

    void onPackageRemoved(String packageName);
}
