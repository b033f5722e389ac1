/*
 * Version details for one app, extending WaVersionInfo with an icon and an UpdateState that starts
 * at NORMAL. Setting the icon notifies data-binding observers, toString gives a multi-line
 * summary, and instances sort by app name.
 */
package app.updater.model;

import android.graphics.drawable.Drawable;

import com.torsaro.updater.view_model.WaVersionInfo;

public class AppVersionInfo extends WaVersionInfo implements Comparable<AppVersionInfo> {

    public Drawable icon;
    public UpdateState updateState = UpdateState.NORMAL;

    public final boolean isOtherMod() {
        return this.updateState == UpdateState.OTHER_MOD;
    }

    public final Drawable getIcon() {
        return this.icon;
    }

    public final void setIcon(Drawable icon) {
        this.icon = icon;
        // Notifies bound observers that the icon changed; setUpdateState below sends no such
        // notification.
        notifyPropertyChanged(6);
    }

    public final UpdateState getUpdateState() {
        return this.updateState;
    }

    public final void setUpdateState(UpdateState updateState) {
        this.updateState = updateState;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("appName: ");
        sb.append(getAppName());
        sb.append("\n\tversionCode: ");
        sb.append(getVersionCode());
        sb.append("\n\tpkgName: ");
        sb.append(getPkgName());
        sb.append("\n\tversionName: ");
        sb.append(getVersionName());
        sb.append("\n\tpublisher: ");
        sb.append(getPublisher());
        return sb.toString();
    }

    @Override
    public int compareTo(AppVersionInfo appVersionInfo) {
        // A null app name compares as an empty string, so it sorts first. The comparison is
        // case-sensitive, e.g. "Zed" sorts before "apple" because 'Z' (90) is less than 'a' (97).
        String appName = getAppName();
        if (appName == null) {
            appName = "";
        }
        String otherAppName = appVersionInfo.getAppName();
        if (otherAppName == null) {
            otherAppName = "";
        }
        return appName.compareTo(otherAppName);
    }
}
