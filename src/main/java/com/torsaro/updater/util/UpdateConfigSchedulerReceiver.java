package com.torsaro.updater.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.update.download.ModVersionChecker;
import app.update.download.RemoteConfigScheduler;

import java.lang.ref.WeakReference;

/**
 * Receives a broadcast and starts a remote config fetch.
 */
public final class UpdateConfigSchedulerReceiver extends BroadcastReceiver {
    public final String logTag = "RemoteConfigSchedulerReceiver";

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        Log.d(this.logTag, "onReceive - start to fetch remote config");
        // The new scheduler is held only through a weak reference, and the first argument is
        // passed as null.
        new ModVersionChecker().hasNewVersion(null, new WeakReference(new RemoteConfigScheduler(context)));
    }
}
