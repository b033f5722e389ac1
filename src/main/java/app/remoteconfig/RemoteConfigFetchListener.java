/*
 * Handles the completion of a Boolean remote config fetch task. It logs the task's cancel,
 * complete and success flags, and logs the result only after a success. It then notifies a
 * RemoteConfigListener that it holds only weakly.
 */
package app.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

public final class RemoteConfigFetchListener implements OnCompleteListener<Boolean> {

    /**
     * A weak reference never keeps the config listener alive; if the listener has been collected,
     * no notification is sent.
     */
    public final WeakReference listenerRef;

    public RemoteConfigFetchListener(WeakReference weakReference) {
        this.listenerRef = weakReference;
    }

    @Override
    public final void onComplete(Task<Boolean> task) {
        Intrinsics.checkNotNullParameter(task, "task");
        Log.d("RemoteConfig", "fetch.onComplete - isCanceled: " + task.isCanceled());
        Log.d("RemoteConfig", "fetch.onComplete - isComplete: " + task.isComplete());
        Log.d("RemoteConfig", "fetch.onComplete - isSuccessful: " + task.isSuccessful());
        // The result is read only on success, because getResult on a failed task throws.
        if (task.isComplete() && task.isSuccessful()) {
            Log.d("RemoteConfig", "fetch.onComplete - result: " + task.getResult());
        }
        // Runs after every completed fetch, whether it succeeded or not, and passes no outcome to
        // the listener.
        RemoteConfigListener remoteConfigListener = (RemoteConfigListener) this.listenerRef.get();
        if (remoteConfigListener != null) {
            remoteConfigListener.onFetchComplete();
        }
    }
}
