/*
 * Observable base for version records. It holds the app name, package name, publisher and version
 * code and name that Gson fills from JSON. Strings start as "" and the version code as 0, so a
 * missing key leaves those values. Each setter except the one for uncloneVariantName notifies data
 * binding observers of its property.
 */
package com.torsaro.updater.view_model;

import androidx.annotation.Keep;
import androidx.databinding.BaseObservable;

import com.google.gson.annotations.SerializedName;

@Keep
public class WaVersionInfo extends BaseObservable {
    @SerializedName("name")
    private String appName = "";
    @SerializedName("pkgName")
    private String pkgName = "";
    @SerializedName("publisher")
    private String publisher = "";
    private String uncloneVariantName;
    /**
     * Stored as a long; RemoteVersionInfo parcels it with writeLong and reads it back with
     * readLong.
     */
    @SerializedName("version_code")
    private long versionCode;
    @SerializedName("version_name")
    private String versionName = "";

    public final String getAppName() {
        return this.appName;
    }

    public final String getPkgName() {
        return this.pkgName;
    }

    public final String getPublisher() {
        return this.publisher;
    }

    public final String getUncloneVariantName() {
        return this.uncloneVariantName;
    }

    public final long getVersionCode() {
        return this.versionCode;
    }

    public final String getVersionName() {
        return this.versionName;
    }

    public final void setAppName(String appName) {
        this.appName = appName;
        notifyPropertyChanged(3);
    }

    public final void setPkgName(String pkgName) {
        this.pkgName = pkgName;
        notifyPropertyChanged(8);
    }

    public final void setPublisher(String publisher) {
        this.publisher = publisher;
        notifyPropertyChanged(10);
    }

    public final void setUncloneVariantName(String uncloneVariantName) {
        this.uncloneVariantName = uncloneVariantName;
    }

    public final void setVersionCode(long j) {
        this.versionCode = j;
        notifyPropertyChanged(13);
    }

    public final void setVersionName(String versionName) {
        this.versionName = versionName;
        notifyPropertyChanged(14);
    }
}
