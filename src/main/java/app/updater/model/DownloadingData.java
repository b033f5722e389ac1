/*
 * A snapshot of download progress: a progress value, bytes downloaded and total bytes, with
 * value-based equality, hashing and a readable string.
 */
package app.updater.model;


public final class DownloadingData {
    public int progress;
    public long downloadedFileSize;
    public long totalFileSize;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DownloadingData)) {
            return false;
        }
        if (!(this.progress == ((DownloadingData) obj).progress && this.downloadedFileSize == ((DownloadingData) obj).downloadedFileSize && this.totalFileSize == ((DownloadingData) obj).totalFileSize)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hashCode = Integer.hashCode(this.progress);
        // Folds the fields with multiplier 31 as ((progress*31) + hash(downloaded))*31 +
        // hash(total); e.g. progress 1 with both sizes 0 gives 31*31 = 961.
        return Long.hashCode(this.totalFileSize) + ((Long.hashCode(this.downloadedFileSize) + (hashCode * 31)) * 31);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("DownloadingData(progress=");
        sb.append(this.progress);
        sb.append(", downloadedFileSize=");
        sb.append(this.downloadedFileSize);
        sb.append(", totalFileSize=");
        sb.append(this.totalFileSize);
        sb.append(')');
        return sb.toString();
    }

    public DownloadingData(int progress, long downloadedFileSize, long totalFileSize) {
        this.progress = progress;
        this.downloadedFileSize = downloadedFileSize;
        this.totalFileSize = totalFileSize;
    }

    public DownloadingData() {
        // Defaults are no progress, nothing downloaded and total -1, which cannot be confused with
        // a real size of zero or more.
        this(0, 0L, -1L);
    }
}
