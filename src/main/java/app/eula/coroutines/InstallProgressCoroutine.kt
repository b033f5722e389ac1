/*
 * After a five-second pause, either tells the view to show download progress or passes the remote
 * version info to the view model's install step.
 */
package app.eula.coroutines

import app.update.download.DownloadHelper
import kotlinx.coroutines.delay

/**
 * 确定安装流程
 */
class InstallProgressCoroutine(private val viewModel: EulaViewModel) {

    suspend fun run() {
        delay(5000)
        // If no remote info has been stored by then, nothing is posted.
        viewModel.remoteInfoLiveData.value?.let { info ->
            if (DownloadHelper.isDownloading(info)) {
                viewModel.stateLiveData.postValue(ViewEventModel(ViewEventType.DOWNLOAD_PROGRESS, null))
            } else {
                viewModel.handleInstall(info)
            }
        }
    }
}
