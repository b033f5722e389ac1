/*
 * Checks, downloads and installs update APKs for a remote version record, or hands the download to
 * another installed app that offers a bound download service. requestDownloadService is the entry
 * point. It tries to bind that service. On a negative answer it asks for storage permission,
 * reuses a file whose MD5 already matches, or starts a background job. startDownload picks one of
 * two transports from remote config, and both report through notifyDownloadEnd, which turns a
 * cancelled call into a user-cancel result. checkApk then verifies the MD5 before installApk's
 * action runs. All paths share downloadingMap and lastDownloadStartTime, so durations and active
 * flags are process-wide.
 */
package app.update.download

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.webkit.WebSettings
import androidx.core.app.ActivityCompat
import app.updater.model.AppVersionInfo
import app.remoteconfig.RemoteConfig
import com.heymods.gbwa.yowa.waplus.updater.R
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.StatusUtil
import com.torsaro.updater.WaUpdaterApp
import com.torsaro.updater.report.Reporter
import com.torsaro.updater.view_model.RemoteVersionInfo
import java.io.File
import java.lang.ref.WeakReference
import java.net.URI
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit

object DownloadHelper {
    private const val TAG = "DownloadHelper"
    /**
     * Set only by startDownload and read by checkApk and notifyDownloadEnd for durations; with
     * overlapping downloads the later start overwrites it, so both are measured from that later
     * start.
     */
    private var lastDownloadStartTime: Long = 0
    /**
     * Keys combine a creation time with the destination path, so each request adds a new entry
     * even for the same file; nothing here removes entries, which is why isDownloading scans by
     * path and active flag.
     */
    @JvmField
    val downloadingMap = ConcurrentHashMap<DownloadToken, DownloadState>()

    /**
     * Returns at once, since verification runs asynchronously in checkApk; the two action objects
     * become checkApk's success and failure callbacks, and only the success action gets
     * requestCode.
     */
    fun installApk(context: Context, remote: RemoteVersionInfo, resultCode: DownloadResult, apkFile: String?, requestCode: Int = 0, onResult: ((Boolean, RemoteVersionInfo) -> Unit)? = null) {
        Log.d(TAG, "installApk")
        checkApk(remote, resultCode, apkFile, InstallApkAction(onResult, remote, context, requestCode), InstallCancelAction(onResult, remote))
    }

    /**
     * True only when auto-download is enabled, the app instance exists and the network rule holds:
     * "wifi" needs an active Wi-Fi network, "mobile_data" accepts any state, and any other value
     * refuses.
     */
    fun canAutoDownload(): Boolean {
        val autoDownload = UpdaterConfig.getInstance().autoDownloadEnabled
        if (!autoDownload) {
            Log.d(TAG, "canAuto - autoDownloadEnabled is false")
            return false
        }

        val context = WaUpdaterApp.instance ?: return false
        when (UpdaterConfig.getInstance().autoDownloadBy) {
            "wifi" -> {
                val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                cm.activeNetworkInfo.let {
                    // No active network gives null info, mapped to -1, which never equals the
                    // Wi-Fi type.
                    val type = it?.type ?: -1
                    if (type != ConnectivityManager.TYPE_WIFI) {
                        Log.d(TAG, "canAuto - autoDownloadBy match false")
                        return false
                    }
                }
            }

            "mobile_data" -> {
            }
            else -> {
                Log.d(TAG, "canAuto - autoDownloadBy match false")
                return false
            }
        }
        Log.d(TAG, "canAuto - autoDownloadBy match true")
        return true
    }

    /**
     * Runs on the IO dispatcher, so both callbacks fire on a background thread after this method
     * returns.
     */
    fun checkApk(remote: RemoteVersionInfo, resultCode: DownloadResult, apkFile: String?, downloadSuccess: ((String) -> Unit)?, downloadFail: ((String) -> Unit)?) {
        CoroutineScopes.scope.launch(Dispatchers.IO) {
            // A result code of 1 or more counts as a completed download; a null apkFile then calls
            // neither callback.
            if (resultCode.code >= 1) {
                apkFile?.run {
                    val localMD5 = FileUtils.md5Hex(this)
                    val remoteMD5 = remote.apkMD5
                    // On a hash mismatch the failure callback runs, then the file is deleted so a
                    // retry starts from scratch; the message falls back to fixed text when no app
                    // instance exists.
                    if (remoteMD5 == localMD5) {
                        downloadSuccess?.invoke(this)
                        val defaultParams = HashMap<String, String>()
                        val downloadDomain = getDownloadDomain(remote.apkUrl)
                        Reporter.key_dl_success(System.currentTimeMillis() - lastDownloadStartTime, downloadDomain, defaultParams)
                    } else {
                        downloadFail?.invoke(WaUpdaterApp.instance?.run {
                            getString(R.string.wrong_md5)
                        } ?: "Invalid APK file!")
                        val downloadDomain = getDownloadDomain(remote.apkUrl)
                        Reporter.err_apk(FileUtils.md5Hex(this), downloadDomain, remote.apkUrl, this)
                        FileUtils.deleteFile(this)
                    }
                }
            } else {
                // A failed result passes its string form to the failure callback and removes any
                // partial file.
                downloadFail?.invoke(resultCode.toString())
                FileUtils.deleteFile(apkFile)
            }
        }
    }

    /**
     * Only the file at getDestFile's path is checked; hashing the whole APK makes this slow on the
     * calling thread.
     */
    fun isApkDownloaded(remote: RemoteVersionInfo): Boolean {
        getDestFile(remote).let { file ->
            return if (file.exists()) {
                remote.apkMD5 == FileUtils.md5Hex(file.absolutePath)
            } else false
        }
    }

    /**
     * The name joins app name, version name and expected MD5, so one remote record always maps to
     * one path, which isApkDownloaded, isDownloading and requestDownloadService rely on.
     */
    fun getDestFile(remote: RemoteVersionInfo): File {
        val file =
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS
                )
        file.mkdirs()
        return File(file, "${remote.appName}_${remote.versionName}_${remote.apkMD5}.apk")
    }

    fun startDownload(context: Context, remoteVersionInfo: RemoteVersionInfo, destFile: File, downloadKey: DownloadToken, weakDownloadListener: WeakReference<DownloadEventListener>?) {
        // A missing value gives -1 and a failing read gives 5; only the okdownload path uses it,
        // as its connection count.
        val downloadThreadCount = try {
            RemoteConfig.firebaseConfig?.getValue("download_thread_count")?.asLong()?.toInt() ?: -1
        } catch (e: Exception) {
            5
        }

        // Only "okd" selects okdownload; a missing value, a failing read or any other string takes
        // the Retrofit path.
        val downloadModule = try {
            RemoteConfig.firebaseConfig?.getValue("download_module")?.asString() ?: "wa_version"
        } catch (e: Exception) {
            "ori"
        }
        Reporter.download_module_start("start")
        weakDownloadListener?.get()?.onPreDownload(downloadKey, remoteVersionInfo)
        lastDownloadStartTime = System.currentTimeMillis()

        val downloadDomain = getDownloadDomain(remoteVersionInfo.apkUrl)
        Reporter.update_dl_status("start", downloadDomain)
        Reporter.key_start_download(downloadDomain)

        if (downloadModule == "okd") {
            val downloadTask = DownloadTask.Builder(remoteVersionInfo.apkUrl, Uri.fromFile(destFile.parentFile))
                    .setFilename(destFile.name)
                    .setMinIntervalMillisCallbackProcess(30)
                    .setPassIfAlreadyCompleted(false)
                    .setConnectionCount(downloadThreadCount)
                    .build()
            // only enqueue when the same task is not already pending or running
            if (!StatusUtil.isSameTaskPendingOrRunning(downloadTask)) {
                // The flag is set only when requestDownloadService registered this key first;
                // otherwise isDownloading stays false for this file.
                downloadingMap[downloadKey]?.isActive = true
                // Both counters start at zero and are shared by reference with the listener across
                // its callbacks.
                val totalLength = Ref.LongRef()
                totalLength.element = 0L
                val currentOffset = Ref.LongRef()
                currentOffset.element = 0L
                downloadTask.enqueue(DownloadTaskListener(totalLength, currentOffset, weakDownloadListener, downloadKey, remoteVersionInfo))
            }
        } else {
            val uri = Uri.parse(remoteVersionInfo.apkUrl)
            val baseUrl = "${uri.scheme}://${uri.authority}"
            val apkUrl = remoteVersionInfo.apkUrl
            // Keeps everything after scheme and authority: if the base fills characters 0 to 19,
            // the path starts at character 20, with its leading slash and any query string.
            val path = apkUrl.substring(baseUrl.length + apkUrl.indexOf(baseUrl))
            val retrofitBuilder = Retrofit.Builder().baseUrl(baseUrl)
            // The fixed string is used only when the system default user agent cannot be read;
            // either way an interceptor adds it to each request.
            var userAgent: String? = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.103 Safari/537.36"
            try {
                userAgent = WebSettings.getDefaultUserAgent(context)
            } catch (e: Exception) {
            }
            val clientBuilder = OkHttpClient.Builder()
            if (userAgent != null) {
                clientBuilder.addInterceptor(UserAgentInterceptor(userAgent))
            }
            clientBuilder.readTimeout(10L, TimeUnit.SECONDS)
            clientBuilder.connectTimeout(10L, TimeUnit.SECONDS)
            val downloadApi = retrofitBuilder.client(clientBuilder.build()).build().create(ApkDownloadApi::class.java)
            downloadingMap[downloadKey]?.isActive = true
            val call = downloadApi.downloadFile(path)
            if (call != null) {
                // Slot 0 holds a weak handle on the call so notifyDownloadEnd can check whether it
                // was cancelled.
                downloadingMap[downloadKey]?.callbacks?.put(0, WeakReference(call))
                call.enqueue(DownloadResultHolder(downloadKey, remoteVersionInfo, destFile, weakDownloadListener))
            }
        }
    }

    /**
     * An empty package name returns with no callback; otherwise the bind attempt below decides
     * onResult's argument.
     */
    fun requestDownloadService(context: Context, localVersionInfo: AppVersionInfo, remoteVersionInfo: RemoteVersionInfo, packageName: String, weakDownloadListener: WeakReference<DownloadEventListener>?) {
        Log.d(TAG, "remote: $remoteVersionInfo, pkgName: $packageName")
        if (packageName.isEmpty()) return
        // On true, launchService gets false for the notification flag, so the other app downloads
        // through an activity; on false only an Activity context downloads locally.
        val onResult: (Boolean) -> Unit = { modCanDownload ->
            Log.d(TAG, "result: $modCanDownload")
            if (modCanDownload) {
                launchService(context, localVersionInfo, remoteVersionInfo, false, "user")
            } else if (context is Activity) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // After asking for permission this call ends without downloading.
                    ActivityCompat.requestPermissions(context, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 100)
                } else {
                    Log.d(TAG, "downloadApk - remoteVersionInfo: $remoteVersionInfo")
                    val destFile = getDestFile(remoteVersionInfo)
                    // The current time makes each attempt's key unique, so repeated requests for
                    // one file share a path but not an entry.
                    val downloadKey = DownloadToken(System.currentTimeMillis(), destFile.absolutePath)
                    val downloadState = DownloadState()
                    downloadState.remoteInfo = WeakReference(remoteVersionInfo)
                    downloadState.listener = weakDownloadListener
                    downloadingMap[downloadKey] = downloadState
                    // A present file with a matching MD5 skips the network and is reported at once
                    // with the file-exist result.
                    val isFileValid = destFile.exists() && remoteVersionInfo.apkMD5 == FileUtils.md5Hex(destFile.absolutePath)
                    if (isFileValid) {
                        notifyDownloadEnd(downloadKey, remoteVersionInfo, DownloadResult.SUCCESS_FILE_EXIST_SKIP_DOWNLOAD, "existed", weakDownloadListener)
                    } else {
                        weakDownloadListener?.get()?.onCheckInternet(remoteVersionInfo)
                        CoroutineScopes.scope.launch(Dispatchers.IO) {
                            DownloadApkJob(weakDownloadListener, context, remoteVersionInfo, destFile, downloadKey)()
                        }
                    }
                }
            }
        }

        // bind to the download service of the installed app, else report false
        ServiceHolder.appContext = context
        // A missing package, no matching service, a failed bind or a thrown error all end in
        // handleResult with false.
        val appFound = PackageUtils.isPackageInstalled(context, packageName)
        Log.d(ServiceHolder.TAG, "checkApkDownloadExist - appFound:$appFound")
        if (appFound) {
            val connection = ServiceConnectionHandler(ServiceStatusChecker(onResult))
            ServiceHolder.connection = connection
            Log.d(ServiceHolder.TAG, "bindService")
            val bindContext = ServiceHolder.appContext
            if (bindContext != null) {
                val packageManager = bindContext.packageManager
                val intent = Intent()
                intent.action = "com.coocoo.aidl.IDownloadApkFeature"
                val resolveInfo = packageManager?.queryIntentServices(intent, 0)
                        ?.firstOrNull { it.serviceInfo.packageName == packageName }
                if (resolveInfo != null) {
                    val serviceIntent = Intent(intent)
                    val serviceInfo = resolveInfo.serviceInfo
                    serviceIntent.component = ComponentName(serviceInfo.packageName, serviceInfo.name)
                    try {
                        ServiceHolder.isBound = ServiceHolder.appContext?.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE) ?: false
                        // A successful bind returns here without calling handleResult.
                        if (ServiceHolder.isBound) return
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
            ServiceHolder.INSTANCE.handleResult(false, onResult)
        } else {
            ServiceHolder.INSTANCE.handleResult(false, onResult)
        }
    }

    private fun getDownloadDomain(url: String): String {
        var domain: String = URI(url).host
        if (domain.startsWith("www.")) {
            domain = domain.substring("www.".length)
        }
        return domain
    }

    /**
     * False for null input; otherwise true when any entry for the same destination path is still
     * active.
     */
    fun isDownloading(remoteVersionInfo: RemoteVersionInfo?): Boolean {
        return remoteVersionInfo?.let { remote ->
            val destFile = getDestFile(remote)
            // an earlier, finished download of the same file keeps its entry: any active one counts
            downloadingMap.entries.any { it.key.fileAbsolutePath == destFile.absolutePath && it.value.isActive }
        } ?: false
    }

    /**
     * Clears the active flag before reporting, so isDownloading is already false when the listener
     * hears the result.
     */
    fun notifyDownloadEnd(downloadKey: DownloadToken, remoteVersionInfo: RemoteVersionInfo, resultCode: DownloadResult, message: String?, weakDownloadListener: WeakReference<DownloadEventListener>?) {
        downloadingMap[downloadKey]?.isActive = false
        var cancelDownload = false
        downloadingMap[downloadKey]?.callbacks?.forEach { entry ->
            val call = entry.value.get()
            if (call != null) {
                // Any registered call that was cancelled turns the result into a user cancel,
                // whatever resultCode said.
                cancelDownload = cancelDownload || call.isCanceled
            }
        }
        val finalResult = if (cancelDownload) DownloadResult.FAIL_USER_CANCEL else resultCode
        val reason = if (cancelDownload) "user_cancel" else message
        Log.d(TAG, "notifyDownloadEnd - resultCode: $resultCode, cancelDownload: $cancelDownload")
        // Whole seconds since the last start, truncated: 12,500 ms gives 12.
        var dt = (System.currentTimeMillis() - lastDownloadStartTime)/1000
        Reporter.download_module(finalResult.name,
                reason, dt.toInt());
        // The listener gets the final result with the caller's message, not the computed reason.
        weakDownloadListener?.get()?.onDownloadResult(downloadKey, remoteVersionInfo, finalResult, message, downloadKey.fileAbsolutePath)
        val downloadDomain = getDownloadDomain(remoteVersionInfo.apkUrl)
        Reporter.update_dl_status(
                if (finalResult != DownloadResult.FAIL_USER_CANCEL) finalResult.name else "user_cancel",
                System.currentTimeMillis() - lastDownloadStartTime, downloadDomain, message)
    }

    /**
     * The bundle carries version, full-APK URL and hash, and the patch URL and hash for the local
     * version code, so the receiver can choose either.
     */
    fun launchService(context: Context, localVersionInfo: AppVersionInfo, remoteVersionInfo: RemoteVersionInfo, isShowOnNotification: Boolean, from: String) {
        val extraBundle = Bundle()
        extraBundle.putString("key_command", "command_force_trigger_download")
        extraBundle.putString("key_apk_version_name", remoteVersionInfo.versionName)
        extraBundle.putLong("key_apk_version_code", remoteVersionInfo.versionCode)
        extraBundle.putString("key_apk_md5", remoteVersionInfo.apkMD5)
        extraBundle.putString("key_apk_url", remoteVersionInfo.apkUrl)
        extraBundle.putString("key_patch_md5", remoteVersionInfo.getUpdatePatchInfoMd5(localVersionInfo.versionCode.toString()))
        extraBundle.putString("key_patch_url", remoteVersionInfo.getUpdatePatchInfoUrl(localVersionInfo.versionCode.toString()))
        extraBundle.putBoolean("key_is_show_on_notification", isShowOnNotification)
        extraBundle.putString("key_auto_download_by", UpdaterConfig.getInstance().autoDownloadBy)
        extraBundle.putString("key_from", from)
        // 支持自动下载则后台下载
        if (isShowOnNotification && canAutoDownload()) {
            val packageName = remoteVersionInfo.pkgName
            try {
                Log.d(PackageUtils.TAG, "launchService - packageName:${packageName}, className: com.coocoo.update.UpdateService")
                val intent = Intent()
                intent.putExtras(extraBundle)
                intent.component = ComponentName(packageName, "com.coocoo.update.UpdateService")
                context.startService(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d(PackageUtils.TAG, "e: $e")
            }
        } else {
            // 需要用户干预则启动activity下载
            if (context is Activity) {
                val packageName = remoteVersionInfo.pkgName
                try {
                    Log.d(PackageUtils.TAG, "launchApplication - packageName:${packageName}, className: com.coocoo.activity.DownloadNewVersionActivity")
                    val intent = Intent()
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.component = ComponentName(packageName, "com.coocoo.activity.DownloadNewVersionActivity")
                    intent.putExtras(extraBundle)
                    // Request code 1111 identifies this launch when the result returns; start
                    // failures are logged and swallowed.
                    context.startActivityForResult(intent, 1111)
                } catch (ee: Exception) {
                    ee.printStackTrace()
                    Log.d(PackageUtils.TAG, "e: $ee")
                }
            }
        }
    }

    /**
     * Per-download record in downloadingMap; remote info and listener are weak, so they read null
     * once their owners are collected.
     */
    class DownloadState {
        var remoteInfo: WeakReference<RemoteVersionInfo> = WeakReference(null)
        var listener: WeakReference<DownloadEventListener>? = null
        /**
         * Set true when a transport starts and false in notifyDownloadEnd.
         */
        var isActive = false
        val callbacks: ConcurrentHashMap<Int, WeakReference<Call<ResponseBody>>> = ConcurrentHashMap()
    }
}
