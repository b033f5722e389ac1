package app.update.download;

import android.content.SharedPreferences;

import com.torsaro.updater.view_model.RemoteVersionInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Runs when the install is declined. It clears the install flag and, if a caller exists, reports
 * false together with the version info.
 */
public final class InstallCancelAction extends Lambda<Unit> implements Function1<String, Unit> {
    public final Function2 onResult;
    public final RemoteVersionInfo versionInfo;

    public InstallCancelAction(Function2 pVar, RemoteVersionInfo remoteVersionInfo) {
        super(1);
        this.onResult = pVar;
        this.versionInfo = remoteVersionInfo;
    }

    @Override
    public Unit invoke(String obj) {
        SharedPreferences.Editor edit;
        SharedPreferences.Editor putBoolean;
        Intrinsics.checkNotNullParameter((String) obj, "it");
        SharedPreferences sharedPreferences = PreferenceStore.preferences;
        if (!(sharedPreferences == null || (edit = sharedPreferences.edit()) == null || (putBoolean = edit.putBoolean("install_apk", false)) == null)) {
            putBoolean.apply();
        }
        Function2 pVar = this.onResult;
        if (pVar != null) {
            pVar.invoke(Boolean.FALSE, this.versionInfo);
        }
        return Unit.INSTANCE;
    }
}
