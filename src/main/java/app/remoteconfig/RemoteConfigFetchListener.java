package app.remoteconfig;

import android.util.Log;

import d.g.a.b.j.g_2;

import j.m.c.h_2;

import java.lang.ref.WeakReference;

/**
 * Holds the listener weakly, so a pending fetch does not keep it alive.
 */
public final class RemoteConfigFetchListener<TResult> implements d.g.a.b.j.c<Boolean> {

    public final WeakReference listenerRef;

    public RemoteConfigFetchListener(WeakReference weakReference) {
        this.listenerRef = weakReference;
    }

    @Override
    public final void a(g_2<Boolean> task) {
        h_2.e(task, "task");
        Log.d("RemoteConfig", "fetch.onComplete - isCanceled: " + task.l());
        Log.d("RemoteConfig", "fetch.onComplete - isComplete: " + task.m());
        Log.d("RemoteConfig", "fetch.onComplete - isSuccessful: " + task.n());
        if (task.m() && task.n()) {
            Log.d("RemoteConfig", "fetch.onComplete - result: " + (Boolean) task.j());
        }
        // The listener is told even on failure or cancellation, and is skipped if already
        // collected.
        RemoteConfigListener remoteConfigListener = (RemoteConfigListener) this.listenerRef.get();
        if (remoteConfigListener != null) {
            remoteConfigListener.onFetchComplete();
        }
    }
}
