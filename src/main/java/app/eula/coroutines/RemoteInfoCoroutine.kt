/*
 * Looks up the remote version record that matches a request on the user's selected channel and
 * stores it in the view model. It then decides the next step from that record. A downloaded APK
 * goes straight to install. Otherwise a download is requested when none is running, and
 * UpdateDialogCoroutine is launched with its two-second delay. The record is stored on the main
 * thread before handleOperateFlow reads it back.
 */
package app.eula.coroutines

import android.util.Log
import app.update.download.CoroutineScopes
import app.update.download.DownloadHelper
import app.update.download.PreferenceStore
import app.updater.model.AppVersionInfo
import app.updater.model.UpdateState
import app.remoteconfig.RemoteConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 获取远程版本信息
 */
class RemoteInfoCoroutine(private val request: AppVersionInfo, private val viewModel: EulaViewModel) {

    suspend fun run() {
        val remoteConfig = RemoteConfig.getModsVersionData()
        // Falls back to "release" when the key is missing and also when the preference store is
        // null.
        val channel = PreferenceStore.preferences?.getString("selected_channel", "release")
            ?: "release"
        // A request in any state other than NORMAL is matched by package name alone; NORMAL also
        // matches publisher and app name.
        val remoteVersionInfo = if (request.updateState != UpdateState.NORMAL) {
            RemoteConfig.findVersionInfoByPkg(remoteConfig, channel, request.pkgName)
        } else {
            RemoteConfig.findVersionInfo(
                remoteConfig,
                channel,
                request.publisher,
                request.appName,
                request.pkgName
            )
        }
        // Setting value directly requires the main thread; withContext waits for it, so the reads
        // below see the new record.
        withContext(Dispatchers.Main) {
            // 确认远程apk信息
            viewModel.remoteInfoLiveData.value = remoteVersionInfo
        }
        Log.d(
            viewModel.TAG,
            "getRemoteInfo - info: $request, remoteVersionInfo: ${viewModel.remoteInfoLiveData.value}"
        )
        handleOperateFlow()
    }

    /**
     * 确定后续操作流程
     */
    private fun handleOperateFlow() {
        Log.d(viewModel.TAG, "handleOperateFlow - remoteInfo: ${viewModel.remoteInfoLiveData.value}")
        // A failed lookup leaves null here and ends the flow with no event.
        viewModel.remoteInfoLiveData.value?.let { remoteInfo ->
            val isApkDownloaded = DownloadHelper.isApkDownloaded(remoteInfo)
            val isDownloading = DownloadHelper.isDownloading(remoteInfo)
            Log.d(
                viewModel.TAG,
                "handleOperateFlow - isApkDownloaded: $isApkDownloaded, isDownloading: $isDownloading"
            )
            // While a download is running no trigger is posted, but the dialog check below still
            // runs.
            if (!isApkDownloaded && !isDownloading) {
                viewModel.stateLiveData.postValue(ViewEventModel(ViewEventType.TRIGGER_DOWNLOAD, null))
            }
            if (isApkDownloaded) {
                viewModel.handleInstall(remoteInfo)
            } else {
                CoroutineScopes.scope.launch(Dispatchers.Default) {
                    UpdateDialogCoroutine(viewModel, true).run()
                }
            }
        }
    }
}
