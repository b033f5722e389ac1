/*
 * Wraps a mode number as a (String) -> Unit callback: NOOP ignores the message, and STARTER
 * launches WrongMd5ToastCoroutine on the main dispatcher.
 */
package app.eula.coroutines

import app.update.download.CoroutineScopes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The private constructor means only modes 0 and 1 exist.
 */
class ModeLambda private constructor(private val mode: Int) : (String) -> Unit {

    companion object {
        val NOOP = ModeLambda(0)
        val STARTER = ModeLambda(1)
    }

    override fun invoke(message: String) {
        when (mode) {
            0 -> {
            }
            1 -> {
                CoroutineScopes.scope.launch(Dispatchers.Main) {
                    // The message argument is not used here.
                    WrongMd5ToastCoroutine(null).invokeSuspend(Unit)
                }
            }
            else -> throw NullPointerException()
        }
    }
}
