/*
 * Provides one process-wide coroutine scope on the main dispatcher, tied to a shared job.
 * Cancelling that job cancels every coroutine launched in the scope.
 */
package app.update.download;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

public final class CoroutineScopes {
    public static final CoroutineScopes INSTANCE = new CoroutineScopes();
    /**
     * Once cancelled, this job leaves the scope unable to run newly launched coroutines.
     */
    public static final CompletableJob job = JobKt.Job(null);
    public static final CoroutineScope scope;

    static {
        // Because job is added here, the check below finds a Job and the scope uses this context
        // as it is.
        CoroutineContext context = Dispatchers.getMain().plus(job);
        // Add a job when the context does not carry one
        scope = CoroutineScopeKt.CoroutineScope(context.get(Job.Key) == null ? context.plus(JobKt.Job(null)) : context);
    }
}
