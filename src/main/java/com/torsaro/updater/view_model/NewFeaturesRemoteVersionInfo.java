/*
 * Gson-mapped entry for a "new features" announcement. It adds a title, description, image URL,
 * action, id and show flag to the version and download fields inherited from RemoteVersionInfo,
 * each filled from the JSON key in its annotation. @Keep stops code shrinking from stripping or
 * renaming these fields, since Gson matches them by reflection. Unlike the parent's setters, these
 * setters do not notify data binding observers.
 */
package com.torsaro.updater.view_model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class NewFeaturesRemoteVersionInfo extends RemoteVersionInfo {
    @SerializedName("action")
    private String action;
    @SerializedName("feature_desc")
    private String featureDesc;
    @SerializedName("feature_img_url")
    private String featureImgUrl;
    @SerializedName("feature_title")
    private String featureTitle;
    @SerializedName("id")
    private String id;
    /**
     * This is a boxed Boolean with no initializer, so it stays null, not false, when the JSON
     * omits "show"; callers must handle null before unboxing.
     */
    @SerializedName("show")
    private Boolean show;

    public final String getAction() {
        return this.action;
    }

    public final String getFeatureDesc() {
        return this.featureDesc;
    }

    public final String getFeatureImgUrl() {
        return this.featureImgUrl;
    }

    public final String getFeatureTitle() {
        return this.featureTitle;
    }

    public final String getId() {
        return this.id;
    }

    public final Boolean getShow() {
        return this.show;
    }

    public final void setAction(String action) {
        this.action = action;
    }

    public final void setFeatureDesc(String featureDesc) {
        this.featureDesc = featureDesc;
    }

    public final void setFeatureImgUrl(String featureImgUrl) {
        this.featureImgUrl = featureImgUrl;
    }

    public final void setFeatureTitle(String featureTitle) {
        this.featureTitle = featureTitle;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setShow(Boolean bool) {
        this.show = bool;
    }

    @Override // com.torsaro.updater.view_model.RemoteVersionInfo
    public String toString() {
        // Lists the feature fields on tab-indented lines, then appends the parent summary (app
        // name, version, package, APK URL, build type); id and featureDesc's siblings beyond these
        // are not printed.
        return "NewFeaturesRemoteVersionInfo:\n\tfeatureImgUrl: " + this.featureImgUrl + "\n\tfeatureTitle: " + this.featureTitle + "\n\tfeatureDesc: " + this.featureDesc + "\n\taction: " + this.action + "\n\tshow: " + this.show + "\n\t" + super.toString();
    }
}
