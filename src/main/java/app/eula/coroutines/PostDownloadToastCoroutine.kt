/*
 * Clears any open dialog, waits briefly, then shows a toast carrying the given data.
 */
package app.eula.coroutines

import kotlinx.coroutines.delay

/**
 * 下载后Toast
 */
class PostDownloadToastCoroutine(private val viewModel: EulaViewModel, private val toastData: Any?) {
    suspend fun run() {
        viewModel.stateLiveData.postValue(ViewEventModel(ViewEventType.CLEAR_DIALOG, null))
        // postValue keeps only the latest pending value, so without this pause the clear event
        // could be dropped in favour of the toast.
        delay(200)

        viewModel.stateLiveData.postValue(ViewEventModel(ViewEventType.TOAST, toastData))
    }
}
