/*
 * Receives the Retrofit response for an APK download, streams the body to the target file on the
 * IO dispatcher and verifies it by MD5 before reporting. Every path ends in
 * DownloadHelper.notifyDownloadEnd with a DownloadResult. That is SUCCESS or FAIL_MD5_NOT_MATCH,
 * or FAIL_UNKNOWN for network errors, HTTP errors, a missing body or an I/O exception. Progress
 * goes to the weakly held listener after each block. The copy also watches
 * DownloadHelper.downloadingMap, so a cancel on any call registered for the same token stops it.
 */
package app.update.download

import android.util.Log
import com.torsaro.updater.view_model.RemoteVersionInfo
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.lang.ref.WeakReference
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DownloadResultHolder : Callback<ResponseBody> {

    private val token: DownloadToken
    private val versionInfo: RemoteVersionInfo
    private val file: File
    private var callbackRef: WeakReference<DownloadEventListener>? = null

    constructor(token: DownloadToken, versionInfo: RemoteVersionInfo, file: File, callbackRef: WeakReference<DownloadEventListener>?) {
        this.token = token
        this.versionInfo = versionInfo
        this.file = file
        this.callbackRef = callbackRef
    }

    override fun onFailure(call: Call<ResponseBody>, throwable: Throwable) {
        // Failures with no HTTP response at all end the download with the throwable's message as
        // the reason.
        DownloadHelper.notifyDownloadEnd(token, versionInfo, DownloadResult.FAIL_UNKNOWN, throwable.message, callbackRef)
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

        if (response.isSuccessful) {

            // The copy leaves the callback thread: it is launched in CoroutineScopes.scope and
            // then moved onto Dispatchers.IO, so onResponse returns as soon as the coroutine is
            // launched.
            CoroutineScopes.scope.launch {

                withContext(Dispatchers.IO) {

                    var inputstream: InputStream? = null
                    var ous: OutputStream? = null

                    if (response.body() != null) {

                        val block = ByteArray(10240)
                        var total = 0L

                        try {

                            val bodyLength = response.body()!!.contentLength()
                            // Deleting and recreating gives an empty file, so bytes from an
                            // earlier attempt are never left after the new data.
                            file.delete()
                            file.createNewFile()
                            inputstream = response.body()!!.source().inputStream()
                            ous = FileOutputStream(file)

                            // Stop as soon as any call registered for this token has been canceled
                            while (DownloadHelper.downloadingMap[token]?.callbacks?.values?.any { it.get()?.isCanceled == true } != true ) {

                                val _len = inputstream.read(block)
                                if (_len == -1) break

                                ous.write(block, 0, _len)
                                total += _len
                                ous.flush()

                                // Percent is rounded up: 5120 of 10240 bytes gives 50, and 1 of
                                // 1000 bytes gives 1. An unknown length, which OkHttp reports as
                                // -1, keeps it at 0.
                                callbackRef?.get()?.onDownloadProgress(token, versionInfo, bodyLength, 0, if (bodyLength > 0) ceil(total.toDouble() / bodyLength * 100).toInt() else 0)

                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                            DownloadHelper.notifyDownloadEnd(token, versionInfo, DownloadResult.FAIL_UNKNOWN, e.message, callbackRef)
                            // Returning here skips the MD5 check, so only one end notification is
                            // sent for the failure; the finally block still closes both streams.
                            return@withContext
                        } finally {
                            if (inputstream != null) inputstream.close()
                            if (ous != null) ous.close()
                        }

                        val md5apk = FileUtils.md5Hex(file.absolutePath)
                        // This is an exact string comparison, so the expected hash must match
                        // FileUtils.md5Hex's text form, including letter case.
                        val success = versionInfo.apkMD5 == md5apk
                        Log.d("DownloadHelper", "onLoad - complete: ${success}, path:${file.absolutePath}")
                        if (success) {
                            DownloadHelper.notifyDownloadEnd(token, versionInfo, DownloadResult.SUCCESS, "success", callbackRef)
                        } else {
                            val fileAbsPath = file.absolutePath
                            Log.d("DownloadHelper", "deleteFile - fileAbsPath: $fileAbsPath")
                            if (fileAbsPath != null) {
                                try {
                                    // A file that fails the hash check is removed before the
                                    // failure is reported.
                                    File(fileAbsPath).delete()
                                } catch (e: Exception) {
                                    Log.d("DownloadHelper", "deleteFile - e: $e")
                                }
                            }
                            DownloadHelper.notifyDownloadEnd(token, versionInfo, DownloadResult.FAIL_MD5_NOT_MATCH, "err_apk_md5", callbackRef)
                        }

                    } else {
                        DownloadHelper.notifyDownloadEnd(token, versionInfo, DownloadResult.FAIL_UNKNOWN, response.message(), callbackRef)
                    }

                }

            }



        } else  {
            // For a non-2xx HTTP status no bytes are written, and the HTTP status message becomes
            // the failure message.
            DownloadHelper.notifyDownloadEnd(token,  versionInfo, DownloadResult.FAIL_UNKNOWN, response.message(), callbackRef)
        }




    }

}
