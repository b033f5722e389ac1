package app.coroutines

import app.coroutines.internal.ArrayQueue

internal abstract class TaskEventLoop : EventLoopBase() {
    /** Use count: a normal use adds 1, an unconfined use adds 1 shl 32. */
    private var unconfinedCount: Long = 0

    private var hasNormalUsers = false

    private var queue: ArrayQueue<DispatchedTask<*>>? = null

    open fun shutdown() { /* to override */ }

    fun incrementUseCount(unconfined: Boolean = false) {
        // Two normal uses and one unconfined use give 2 + (1 shl 32) = 4294967298.
        unconfinedCount += delta(unconfined)
        if (!unconfined) hasNormalUsers = true // this is a "normal" use
    }

    fun decrementUseCount(unconfined: Boolean = false) {
        unconfinedCount -= delta(unconfined)
        // Shutdown happens only once the count drops to zero and a normal use was ever recorded; a
        // loop used only unconfined is never shut down.
        if (unconfinedCount > 0) return
        if (hasNormalUsers) shutdown()
    }

    /** `true` while at least one unconfined use is counted. */
    fun isUnconfinedLoopActive(): Boolean =
        unconfinedCount >= delta(unconfined = true)

    fun delta(unconfined: Boolean) =
        if (unconfined) 1L shl 32 else 1L

    fun addTask(task: DispatchedTask<*>) {
        var queue = queue
        if (queue == null) {
            queue = ArrayQueue<DispatchedTask<*>>().also { this.queue = it }
        }
        // append to the ring buffer, doubling the array once it is full
        val elements = queue.elements
        val tail = queue.tail
        elements[tail] = task
        // The mask wraps only if the array size is a power of two: with size 16, tail 15 becomes
        // 0.
        queue.tail = (elements.size - 1) and (tail + 1)
        val head = queue.head
        // Tail meeting head right after an insert means full; doubling at once keeps head == tail
        // meaning empty.
        if (queue.tail == head) {
            val size = elements.size
            val newElements = arrayOfNulls<Any>(size shl 1)
            elements.copyInto(newElements, startIndex = head)
            val current = queue.elements
            // With size 8 and head 3, slots 3..7 land at 0..4 and slots 0..2 at 5..7; head becomes
            // 0, tail 8.
            current.copyInto(newElements, current.size - queue.head, endIndex = queue.head)
            queue.elements = newElements
            queue.head = 0
            queue.tail = size
        }
    }

    fun processUnconfinedEvent(): Boolean {
        val queue = queue ?: return false
        var task: DispatchedTask<*>? = null
        val head = queue.head
        // take the oldest task from the ring buffer, if any
        if (head != queue.tail) {
            val elements = queue.elements
            val element = elements[head]
            // The slot is cleared so the array does not keep a finished task reachable.
            elements[head] = null
            queue.head = (head + 1) and (elements.size - 1)
            task = element as DispatchedTask<*>
        }
        if (task != null) {
            task.run()
            return true
        }
        return false
    }
}
