/*
 * Turns package add and remove broadcasts into calls on the DownloadCallback stored in listener,
 * taking the package name from the intent's data URI.
 */
package com.torsaro.updater.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import updater.download.callback.DownloadCallback;

/**
 * Hands the package name of a removed package to listener.onPackageRemoved and of an added one to
 * onPackageAdded.
 */
public final class PackageStatusReceiver extends BroadcastReceiver {
    public DownloadCallback listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        // The field is read once, so the null check and the call use the same callback; with no
        // data or no listener the broadcast is ignored.
        DownloadCallback callback = listener;
        if (data == null || callback == null) {
            return;
        }
        // For a package:name URI the scheme-specific part is the bare package name.
        String packageName = data.getSchemeSpecificPart();
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            callback.onPackageRemoved(packageName);
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            callback.onPackageAdded(packageName);
        }
    }
}
