/*
 * Gson-mapped, Parcelable description of one downloadable build: APK URL and MD5, build type,
 * release date, publisher site, and patches keyed by version code, on top of the name and version
 * fields of WaVersionInfo. Most setters call notifyPropertyChanged so data-bound views refresh.
 * writeToParcel and the Parcel constructor must handle fields in the same order. The patch map and
 * uncloneVariantName are not written to the parcel, so an unparceled copy has an empty patch map.
 */
package com.torsaro.updater.view_model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

@Keep
public class RemoteVersionInfo extends WaVersionInfo implements Parcelable {
    /**
     * Android looks up this public static field by name to rebuild instances from a Parcel; it
     * delegates to the Parcel constructor.
     */
    public static final ParcelCreator CREATOR = new ParcelCreator();
    @SerializedName("apk_md5")
    private String apkMD5;
    @SerializedName("apk_url")
    private String apkUrl;
    @SerializedName("build_type")
    private String buildType;
    @SerializedName("patches")
    private HashMap<String, UpdatePatchInfo> patches;
    @SerializedName("publisher_web")
    private String publisherWeb;
    @SerializedName("release_date")
    private String releaseDate;

    public static final class ParcelCreator implements Parcelable.Creator<RemoteVersionInfo> {
        public ParcelCreator() {
        }

        @Override // android.os.Parcelable.Creator
        public RemoteVersionInfo createFromParcel(Parcel parcel) {
            return new RemoteVersionInfo(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public RemoteVersionInfo[] newArray(int i) {
            return new RemoteVersionInfo[i];
        }
    }

    /**
     * Starts every string at "" and patches at an empty map, so JSON that omits a key still leaves
     * a non-null value.
     */
    public RemoteVersionInfo() {
        this.releaseDate = "";
        this.apkUrl = "";
        this.apkMD5 = "";
        this.patches = new HashMap<>();
        this.publisherWeb = "";
        this.buildType = "";
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public final String getApkMD5() {
        return this.apkMD5;
    }

    public final String getApkUrl() {
        return this.apkUrl;
    }

    public final String getBuildType() {
        return this.buildType;
    }

    public final HashMap<String, UpdatePatchInfo> getPatches() {
        return this.patches;
    }

    public final String getPublisherWeb() {
        return this.publisherWeb;
    }

    public final String getReleaseDate() {
        return this.releaseDate;
    }

    /**
     * Looks up the patch whose key equals the given version code string; with patches {"1200": p},
     * "1200" returns p and "1300" returns null, as does a null map.
     */
    public final UpdatePatchInfo getUpdatePatchInfo(String versionCode) {
        HashMap<String, UpdatePatchInfo> hashMap = this.patches;
        if (hashMap != null) {
            return hashMap.get(versionCode);
        }
        return null;
    }

    /**
     * Returns "" rather than null when there is no patch or it has no MD5, so callers can test for
     * emptiness.
     */
    public final String getUpdatePatchInfoMd5(String versionCode) {
        UpdatePatchInfo updatePatchInfo = getUpdatePatchInfo(versionCode);
        if (updatePatchInfo == null) {
            return "";
        }
        String md5 = updatePatchInfo.getMd5();
        return md5 != null ? md5 : "";
    }

    /**
     * Same fallback as the MD5 lookup: a missing patch or URL yields "".
     */
    public final String getUpdatePatchInfoUrl(String versionCode) {
        UpdatePatchInfo updatePatchInfo = getUpdatePatchInfo(versionCode);
        if (updatePatchInfo == null) {
            return "";
        }
        String url = updatePatchInfo.getUrl();
        return url != null ? url : "";
    }

    public final void setApkMD5(String apkMD5) {
        this.apkMD5 = apkMD5;
        // Each setter passes its own fixed property id, so observers bound to that property
        // refresh.
        notifyPropertyChanged(1);
    }

    public final void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        notifyPropertyChanged(2);
    }

    public final void setBuildType(String buildType) {
        this.buildType = buildType;
        notifyPropertyChanged(4);
    }

    public final void setPatches(HashMap<String, UpdatePatchInfo> hashMap) {
        this.patches = hashMap;
        notifyPropertyChanged(7);
    }

    public final void setPublisherWeb(String publisherWeb) {
        this.publisherWeb = publisherWeb;
        notifyPropertyChanged(11);
    }

    public final void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
        notifyPropertyChanged(12);
    }

    /**
     * Summarises the identity fields plus APK URL and build type; MD5, release date and patches
     * are left out.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("appName: ");
        sb.append(getAppName());
        sb.append("\n\tversionCode: ");
        sb.append(getVersionCode());
        sb.append("\n\tversionName: ");
        sb.append(getVersionName());
        sb.append("\n\tpkgName: ");
        sb.append(getPkgName());
        sb.append("\n\tapkUrl: ");
        sb.append(this.apkUrl);
        sb.append("\n\tbuildType: ");
        sb.append(this.buildType);
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.releaseDate);
        parcel.writeString(this.apkUrl);
        parcel.writeString(this.apkMD5);
        parcel.writeString(this.publisherWeb);
        parcel.writeString(this.buildType);
        parcel.writeLong(getVersionCode());
        parcel.writeString(getVersionName());
        parcel.writeString(getPublisher());
        parcel.writeString(getAppName());
        parcel.writeString(getPkgName());
    }

    /**
     * Resets the defaults first, then reads in the order writeToParcel wrote. Any null string
     * becomes "", so getters return non-null after unparceling. The setters' notifications reach
     * nobody, since no observer can be registered yet.
     */
    public RemoteVersionInfo(Parcel parcel) {
        this.releaseDate = "";
        this.apkUrl = "";
        this.apkMD5 = "";
        this.patches = new HashMap<>();
        this.publisherWeb = "";
        this.buildType = "";
        String releaseDate = parcel.readString();
        setReleaseDate(releaseDate != null ? releaseDate : "");
        String apkUrl = parcel.readString();
        setApkUrl(apkUrl != null ? apkUrl : "");
        String apkMD5 = parcel.readString();
        setApkMD5(apkMD5 != null ? apkMD5 : "");
        String publisherWeb = parcel.readString();
        setPublisherWeb(publisherWeb != null ? publisherWeb : "");
        String buildType = parcel.readString();
        setBuildType(buildType != null ? buildType : "");
        setVersionCode(parcel.readLong());
        String versionName = parcel.readString();
        setVersionName(versionName != null ? versionName : "");
        String publisher = parcel.readString();
        setPublisher(publisher != null ? publisher : "");
        String appName = parcel.readString();
        setAppName(appName != null ? appName : "");
        String pkgName = parcel.readString();
        setPkgName(pkgName != null ? pkgName : "");
    }
}
