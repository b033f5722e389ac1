package app.coroutines

/**
 * List node attached to a [Job]; [dispose] detaches it from the job's state.
 */
internal abstract class JobNode<out J : Job>(
    val job: J
) : ListNode(), Handle, Incomplete {
    override fun isActive(): Boolean = true
    override fun list(): NodeList? = null
    override fun dispose() {
        val job: JobSupport = job as JobSupport
        // Retried until the state no longer holds this node or the reset wins the compare-and-set.
        while (true) { // lock-free loop on state
            val state = job.state
            if (state !is JobNode<*>) {
                // a state with a node list: unlink this node from it
                if (state is Incomplete && state.list() != null) remove()
                return
            }
            if (state !== this) return // a different job node --> we were already removed
            // this node is the whole state: reset it to the empty one
            if (JobSupport.STATE.compareAndSet(job, state, EMPTY_NEW)) return
        }
    }
}
