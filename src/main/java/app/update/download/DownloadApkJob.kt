/*
 * Checks connectivity by running the system ping binary once. Then, on the main thread, it reports
 * the result to the listener and to Reporter. It either starts the download through DownloadHelper
 * or shows a network error toast. The check must finish before any download starts, because
 * DownloadHelper.startDownload is reached only after a zero exit code.
 */
package app.update.download

import android.content.Context
import android.widget.Toast
import com.heymods.gbwa.yowa.waplus.updater.R
import com.torsaro.updater.WaUpdaterApp
import com.torsaro.updater.report.Reporter
import com.torsaro.updater.view_model.RemoteVersionInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.lang.ref.WeakReference

class DownloadApkJob {

    /**
     * Held weakly, so the listener may already be gone; every use goes through get() and is
     * skipped when that returns null.
     */
    private val callbackRef: WeakReference<DownloadEventListener>?
    private val context: Context
    private val destFile: File
    private val token: DownloadToken
    private val versionInfo: RemoteVersionInfo

    constructor(callbackRef: WeakReference<DownloadEventListener>?, context: Context, versionInfo: RemoteVersionInfo, destFile: File, token: DownloadToken) {
        this.callbackRef = callbackRef
        this.context = context
        this.versionInfo = versionInfo
        this.destFile = destFile
        this.token = token
    }

    suspend operator fun invoke() {

            var process: Process? = null
            var exitValue: Int;
            try {

                // Connectivity check: one ping with a 3 second deadline, to the host that the system property
                // updater.ping.host names
                process = Runtime.getRuntime().exec("/system/bin/ping -c 1 -w 3 " + System.getProperty("updater.ping.host", "8.8.8.8"))
                // Blocks the calling coroutine's thread until ping exits; only exit code 0 counts
                // as connected below.
                exitValue = process.waitFor()

            } catch (e: Exception) {
                // Any failure to start or wait on ping gives a value that can never equal 0, so it
                // reads as offline.
                exitValue = Integer.MIN_VALUE
            } finally {
                if (process != null) {
                    try {
                        process.destroy()
                    } catch (ex: Exception) { }
                }
            }

        val isConnected = exitValue == 0

        withContext(Dispatchers.Main) {
            callbackRef?.get()?.onCheckInternetDone(isConnected)
            Reporter.internet_status(isConnected)
            if (isConnected) {
                DownloadHelper.startDownload(context, versionInfo, destFile, token, callbackRef)
            } else  Toast.makeText(WaUpdaterApp.instance, R.string.network_error, Toast.LENGTH_SHORT).show()

        }
    }
}
