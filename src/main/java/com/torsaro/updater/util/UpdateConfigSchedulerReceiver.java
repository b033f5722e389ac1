/*
 * Runs a remote config check whenever any broadcast arrives. It logs the event, then asks a new
 * ModVersionChecker whether a newer version exists, handing it a RemoteConfigScheduler built from
 * the receiving context.
 */
package com.torsaro.updater.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.update.download.ModVersionChecker;
import app.update.download.RemoteConfigScheduler;

public final class UpdateConfigSchedulerReceiver extends BroadcastReceiver {
    /**
     * Tag for the debug line logged on each broadcast.
     */
    public final String logTag = "RemoteConfigSchedulerReceiver";

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        Log.d(this.logTag, "onReceive - start to fetch remote config");
        // With no local version given, the check fetches the installed mods itself.
        new ModVersionChecker().hasNewVersion(null, new RemoteConfigScheduler(context));
    }
}
