/*
 * Value object that pairs a download token with its remote version, the result code and the
 * absolute path of the downloaded file. The constructor requires the token and the result code.
 * The remote info and the path may be null. toString, equals and hashCode all cover the same four
 * fields, so two holders are equal only when every field matches.
 */
package app.eula.coroutines;

import com.torsaro.updater.view_model.RemoteVersionInfo;

import app.update.download.DownloadResult;
import app.update.download.DownloadToken;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadResultHolder {
    public DownloadToken token;

    public RemoteVersionInfo remoteInfo;

    public DownloadResult errorCode;

    public String destFilePath;

    public DownloadResultHolder(DownloadToken token, RemoteVersionInfo remoteInfo, DownloadResult errCode, String destFileAbsPath) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(errCode, "errCode");
        this.token = token;
        this.remoteInfo = remoteInfo;
        this.errorCode = errCode;
        this.destFilePath = destFileAbsPath;
    }

    /**
     * The text starts with the label LatestDownloadedInfo rather than the class name, and it
     * labels each field by its constructor parameter name.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LatestDownloadedInfo(");
        sb.append("token=");
        sb.append(this.token);
        sb.append(", ");
        sb.append("remote=");
        sb.append(this.remoteInfo);
        sb.append(", ");
        sb.append("errCode=");
        sb.append(this.errorCode);
        sb.append(", ");
        sb.append("destFileAbsPath=");
        sb.append(this.destFilePath);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Fields are compared with Intrinsics.areEqual, so two null fields count as equal.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof DownloadResultHolder) {
            DownloadResultHolder that = (DownloadResultHolder) other;
            if (Intrinsics.areEqual(this.token, that.token) && Intrinsics.areEqual(this.remoteInfo, that.remoteInfo) && Intrinsics.areEqual(this.errorCode, that.errorCode) && Intrinsics.areEqual(this.destFilePath, that.destFilePath)) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Standard 31-based combination over the four fields in declaration order, with null counting
     * as 0. For example, if only the token is set and its hash is 1, the steps give 31, 961,
     * 29791, so the result is 29791.
     */
    public int hashCode() {
        int result = (this.token != null ? this.token.hashCode() : 0) * 31;
        int result2 = (result + (this.remoteInfo != null ? this.remoteInfo.hashCode() : 0)) * 31;
        int result3 = (result2 + (this.errorCode != null ? this.errorCode.hashCode() : 0)) * 31;
        return result3 + (this.destFilePath != null ? this.destFilePath.hashCode() : 0);
    }
}
