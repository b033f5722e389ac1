/*
 * Download outcomes with integer codes, positive for success and negative for failure.
 */
package app.update.download;

public enum DownloadResult {
    SUCCESS_FILE_EXIST_SKIP_DOWNLOAD(2),
    SUCCESS(1),
    FAIL_MD5_NOT_MATCH(-1),
    FAIL_UNKNOWN(-2),
    FAIL_USER_CANCEL(-3);

    public int code;

    DownloadResult(int code) {
        this.code = code;
    }
}
