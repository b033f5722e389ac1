/*
 * On the IO dispatcher, deletes the stored APK for the given remote version when it exists and its
 * MD5 equals info.apkMD5.
 */
package app.eula.coroutines

import app.update.download.DownloadHelper
import app.update.download.FileUtils
import com.torsaro.updater.view_model.RemoteVersionInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteUselessApkFileCoroutine(
  private val info: RemoteVersionInfo,
) {

  suspend fun invoke() {
    withContext(Dispatchers.IO) {
      val destFile = DownloadHelper.getDestFile(info)
      if (destFile.exists()) {
        // A file whose hash differs is left in place.
        if (info.apkMD5 == FileUtils.md5Hex(destFile.absolutePath)) {
          FileUtils.deleteFile(destFile.absolutePath)
        }
      }
    }
  }

}
