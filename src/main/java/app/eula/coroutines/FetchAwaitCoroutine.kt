/*
 * Suspends until the activity's data latch opens, then refreshes the presenter's tabs on the main
 * thread.
 */
package app.eula.coroutines

import com.torsaro.updater.view.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * fetch 等待
 */
class FetchAwaitCoroutine(private val activity: MainActivity) {
    suspend fun run() {
        // A null latch skips the wait, and a null presenter skips the refresh.
        activity.dataReadyLatch?.await()
        withContext(Dispatchers.Main) {
            activity.presenter?.refreshTabs()
        }
    }
}
