/*
 * Cancel counterpart of the install action. When invoked with a message, it sets the install_apk
 * preference to false and passes false and the version record to the optional onResult. The
 * message is only null-checked, and no installer is started.
 */
package app.update.download;

import android.content.SharedPreferences;

import com.torsaro.updater.view_model.RemoteVersionInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class InstallCancelAction extends Lambda<Unit> implements Function1<String, Unit> {
    public final Function2 onResult;
    public final RemoteVersionInfo versionInfo;

    public InstallCancelAction(Function2 onResult, RemoteVersionInfo remoteVersionInfo) {
        super(1);
        this.onResult = onResult;
        this.versionInfo = remoteVersionInfo;
    }

    @Override
    public Unit invoke(String message) {
        Intrinsics.checkNotNullParameter(message, "it");
        // The write is skipped when the preferences are not yet available.
        SharedPreferences sharedPreferences = PreferenceStore.preferences;
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean("install_apk", false).apply();
        }
        if (this.onResult != null) {
            this.onResult.invoke(Boolean.FALSE, this.versionInfo);
        }
        return Unit.INSTANCE;
    }
}
