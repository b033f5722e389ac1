package app.coroutines

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

internal open class DeferredCoroutine<T>(
    parentContext: CoroutineContext,
    active: Boolean
) : AbstractCoroutine<T>(parentContext, active), Deferred<T> {
    /**
     * Returns at once when complete, rethrowing the cause of an exceptional completion; otherwise
     * suspends until the job completes.
     */
    override suspend fun await(): T {
        while (true) {
            val state = this.state
            if (state !is Incomplete) {
                if (state is CompletedExceptionally) throw state.cause
                return state.unboxState() as T
            }
            // start the job if needed; a negative result means look at the state again
            if (startInternal(state) >= 0) break
        }
        return suspendCoroutineUninterceptedOrReturn<Any?> { uCont ->
            val cont = JobSupport.AwaitContinuation(uCont.intercepted(), this)
            val handle = invokeOnCompletion(false, true, ResumeAwaitOnCompletion(this, cont))
            // Cancelling the await disposes the completion handler so it does not stay registered
            // on the job.
            cont.invokeOnCancellation(DisposeOnCancel(handle))
            cont.getResult()
        } as T
    }
}
