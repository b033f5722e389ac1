/*
 * Decides, after the remote version info is known, whether to prompt for an update. If this
 * version's prompt was already recorded, or the app may already install packages, it only surfaces
 * download progress when a download is running. Otherwise it posts an UPDATE event carrying the
 * info and launches InstallProgressCoroutine.
 */
package app.eula.coroutines

import android.os.Build
import android.util.Log
import app.update.download.CoroutineScopes
import app.update.download.DownloadHelper
import app.update.download.PreferenceStore
import com.torsaro.updater.WaUpdaterApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 确定更新流程
 */
class UpdateDialogCoroutine(private val viewModel: EulaViewModel, private val isDelay: Boolean) {

    suspend fun run() {
        Log.d(viewModel.TAG, "determineUpdateOrDownloadProgress - isDelay: $isDelay")
        if (isDelay) {
            delay(2000)
        }
        viewModel.remoteInfoLiveData.value?.let { info ->
            val lastVersion = PreferenceStore.preferences?.getString("last_show_update_dialog_version", "") ?: ""
            val currentRemoteVersion = info.versionName
            // canRequestPackageInstalls exists only from API 26, so older devices are treated as
            // allowed; on newer ones a null app instance counts as not allowed.
            val canRequestPackageInstalls = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WaUpdaterApp.instance?.packageManager?.canRequestPackageInstalls() ?: false
            } else {
                true
            }
            Log.d(
                viewModel.TAG,
                "needToShowUpdateDialog - lastVersion: $lastVersion, currentRemoteVersion: $currentRemoteVersion, canRequestPackageInstalls: ${canRequestPackageInstalls}"
            )
            // 确定是否需要展示更新
            if (lastVersion == currentRemoteVersion || canRequestPackageInstalls) {
                // Example: with install permission granted, even a new version shows no prompt,
                // and only a running download produces an event.
                if (DownloadHelper.isDownloading(info)) {
                    viewModel.stateLiveData.postValue(ViewEventModel(ViewEventType.DOWNLOAD_PROGRESS, null))
                } else {
                    Log.d(viewModel.TAG, "determineUpdateOrDownloadProgress - un-handle")
                }
            } else {
                viewModel.stateLiveData.postValue(ViewEventModel(ViewEventType.UPDATE, info))
                // That coroutine waits five seconds, then shows progress or installs.
                CoroutineScopes.scope.launch(Dispatchers.Default) {
                    InstallProgressCoroutine(viewModel).run()
                }
            }
        }
    }
}
