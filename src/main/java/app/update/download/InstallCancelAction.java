package app.update.download;

import android.content.SharedPreferences;

import com.torsaro.updater.view_model.RemoteVersionInfo;

/**
 * Runs when the install is declined. It clears the install flag and, if a caller exists, reports
 * false together with the version info.
 */
public final class InstallCancelAction extends j.m.c.i_2 implements j.m.b.l_2 {
    public final j.m.b.p onResult;
    public final RemoteVersionInfo versionInfo;

    public InstallCancelAction(j.m.b.p pVar, RemoteVersionInfo remoteVersionInfo) {
        super(1);
        this.onResult = pVar;
        this.versionInfo = remoteVersionInfo;
    }

    @Override
    public Object k(Object obj) {
        SharedPreferences.Editor edit;
        SharedPreferences.Editor putBoolean;
        j.m.c.h_2.e((String) obj, "it");
        SharedPreferences sharedPreferences = PreferenceStore.preferences;
        if (!(sharedPreferences == null || (edit = sharedPreferences.edit()) == null || (putBoolean = edit.putBoolean("install_apk", false)) == null)) {
            putBoolean.apply();
        }
        j.m.b.p pVar = this.onResult;
        if (pVar != null) {
            pVar.g(Boolean.FALSE, this.versionInfo);
        }
        return j.h_2.a;
    }
}
