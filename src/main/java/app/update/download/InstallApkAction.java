/*
 * A one-argument Kotlin function that takes the absolute path of a downloaded APK and opens the
 * system package installer on it. It first sets the install_apk preference to true, passes true
 * and the version record to the optional onResult, stores the package name and version code in
 * InstallState, and reports the install start. On Android N and later the file is shared as a
 * FileProvider content URI; earlier releases get a plain file URI with the APK MIME type.
 */
package app.update.download;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.torsaro.updater.report.Reporter;
import com.torsaro.updater.view_model.RemoteVersionInfo;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class InstallApkAction extends Lambda<Unit> implements Function1<String, Unit> {
    public final Context context;
    /**
     * Optional; it receives (true, versionInfo) before the installer is launched.
     */
    public final Function2 onResult;
    public final int requestCode;
    public final RemoteVersionInfo versionInfo;

    public InstallApkAction(Function2 onResult, RemoteVersionInfo remoteVersionInfo, Context context, int requestCode) {
        super(1);
        this.onResult = onResult;
        this.versionInfo = remoteVersionInfo;
        this.context = context;
        this.requestCode = requestCode;
    }

    @Override
    public Unit invoke(String localAbsPath) {
        Intrinsics.checkNotNullParameter(localAbsPath, "localAbsPath");
        // If the preferences are not yet initialised, the flag is simply not written.
        SharedPreferences sharedPreferences = PreferenceStore.preferences;
        if (sharedPreferences != null) {
            // apply() writes asynchronously, so the flag may not be on disk yet when the installer
            // starts.
            sharedPreferences.edit().putBoolean("install_apk", true).apply();
        }
        if (this.onResult != null) {
            this.onResult.invoke(Boolean.TRUE, this.versionInfo);
        }
        String pkgName = this.versionInfo.getPkgName();
        long versionCode = this.versionInfo.getVersionCode();
        Intrinsics.checkNotNullParameter(pkgName, "packageName");
        Log.d(InstallState.TAG, "startInstall - packageName: " + pkgName);
        // Each install overwrites these statics, so only the most recent package and version are
        // kept.
        InstallState.packageName = pkgName;
        InstallState.installedVersionCode = versionCode;
        Reporter.key_install_start("start", versionCode);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(localAbsPath, "apkFileAbsPath");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(localAbsPath);
            // The authority must match a provider the app declares, or getUriForFile throws
            // IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(context, "com.heymods.gbwa.yowa.waplus.updater.provider", file);
            Intent intent = new Intent("android.intent.action.VIEW");
            // Let the installer read the content URI
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // NEW_TASK is needed when starting from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Standard installer extra that marks the request as not coming from an unknown
            // source.
            intent.putExtra("android.intent.extra.NOT_UNKNOWN_SOURCE", true);
            // setData sets no MIME type, unlike the pre-N branch, which sets the package-archive
            // type explicitly.
            intent.setData(uri);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent("android.intent.action.VIEW");
            // Before N a plain file URI needs no read grant; setFlags replaces any flags already
            // set.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setDataAndType(Uri.fromFile(new File(localAbsPath)), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
        return Unit.INSTANCE;
    }
}
