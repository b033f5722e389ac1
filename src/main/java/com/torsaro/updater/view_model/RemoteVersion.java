/*
 * Gson-mapped top-level record for one published package variant. It holds the package name,
 * publisher and variant name, plus the list of builds offered for that variant. Gson builds each
 * list element as the declared RemoteVersionInfo type.
 */
package com.torsaro.updater.view_model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public final class RemoteVersion {
    /**
     * Unlike the "pkgName" key in WaVersionInfo, this record reads the package name from
     * "pkg_name".
     */
    @SerializedName("pkg_name")
    private String pkgName;
    @SerializedName("publisher")
    private String publisher;
    @SerializedName("variant_list")
    private List<RemoteVersionInfo> variantList;
    @SerializedName("variant_name")
    private String variantName;

    public final String getPkgName() {
        return this.pkgName;
    }

    public final String getPublisher() {
        return this.publisher;
    }

    public final List<RemoteVersionInfo> getVariantList() {
        return this.variantList;
    }

    public final String getVariantName() {
        return this.variantName;
    }

    public final void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public final void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public final void setVariantList(List<RemoteVersionInfo> list) {
        this.variantList = list;
    }

    public final void setVariantName(String variantName) {
        this.variantName = variantName;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RemoteVersion:");
        sb.append("\n\tvariantName: ");
        sb.append(this.variantName);
        sb.append("\n\tpkgName: ");
        sb.append(this.pkgName);
        sb.append("\n\tpublisher: ");
        sb.append(this.publisher);
        sb.append("\n\tvariantList: ");
        List<RemoteVersionInfo> list = this.variantList;
        // Prints only the list size, or the text "null" when the list is absent; with three
        // variants the line reads "variantList: 3".
        sb.append(list != null ? Integer.valueOf(list.size()) : null);
        return sb.toString();
    }
}
