/*
 * Sets up one page's control container for a remote version. It keeps a weak reference to the
 * container in the adapter's pageViews, loads the item icon through Glide with disk caching off,
 * and works out a ButtonState on the IO dispatcher. That state goes into the adapter's shared
 * buttonStates map under a key made from the item's list position and the optional suffix, and
 * sets the progress button's text. A click listener attached at the end reads and rewrites the
 * same map entry and forwards clicks to the adapter's listener.
 */
package app.eula.coroutines

import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.update.download.DownloadHelper
import app.update.download.PackageUtils
import app.updater.model.AppVersionInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.dd.CircularProgressButton
import com.heymods.gbwa.yowa.waplus.updater.R
import com.torsaro.updater.WaUpdaterApp
import com.torsaro.updater.view_model.RemoteVersionInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

class HandleControlContainerCoroutine constructor(
  private val adapter: ViewPagerAdapter,
  private val versionInfo: RemoteVersionInfo,
  private val container: View,
  private val item: AppVersionInfo,
  private val suffix: String?,
) {

  suspend fun invoke() {
    Log.d(adapter.logTag,
        "handleControlContainer - remoteVersionInfo - $versionInfo ," +
            "controlContainer: $container")

    adapter.pageViews[versionInfo] = WeakReference(container)
    // A remote code at or below the local one counts as latest; for example, remote 5 against
    // local 5 gives true and leads to LAUNCH.
    val isLatestVersion = versionInfo.versionCode <= item.versionCode
    Log.d(adapter.logTag,
        "handleControlContainer - isLatestVersion: $isLatestVersion")

    val icon = container.findViewById<AppCompatImageView?>(R.id.wa_icon)
    if (icon != null) {
      val size = icon.resources.getDimensionPixelSize(R.dimen.wa_icon_size)
      val requestBuilder = Glide.with(icon).load(item.icon)
          .apply(RequestOptions().override(size, size))
          .diskCacheStrategy(DiskCacheStrategy.NONE)
      requestBuilder.into(icon)
    }

    val progressBtn = container.findViewById<CircularProgressButton?>(R.id.progress_button)

    val position = adapter.localVersionInfoList.indexOf(item)
    // With position 2 and suffix "a", the key is "2_a"; with a null suffix it is "2". An item
    // missing from the list gives position -1.
    val key = position.toString() + if (suffix != null) "_$suffix" else ""
    // PREPARING is stored before the IO check, so anything that reads this key meanwhile does not
    // see the state left from an earlier bind.
    adapter.buttonStates[key] = ButtonState.PREPARING
    withContext(Dispatchers.IO) {
      // The first matching branch wins. A version that is already latest gets LAUNCH even if its
      // APK is downloaded, and a downloaded APK beats an active download.
      adapter.buttonStates[key] =
          when {
            isLatestVersion -> ButtonState.LAUNCH
            DownloadHelper.isApkDownloaded(versionInfo) -> ButtonState.INSTALL
            DownloadHelper.isDownloading(versionInfo) -> ButtonState.DOWNLOADING
            !PackageUtils.isPackageInstalled(WaUpdaterApp.instance,
                versionInfo.pkgName) -> ButtonState.DOWNLOAD
            else -> ButtonState.UPDATE
          }
    }

    Log.d(adapter.logTag,
        "handleControlContainer - currentStatus: ${adapter.buttonStates[key]}")

    // PREPARING falls to the else branch and only logs.
    when (adapter.buttonStates[key]) {
      null -> Log.e(adapter.logTag, "Un-handle status!")
      ButtonState.UPDATE -> {
        progressBtn?.setProgress(0)
        progressBtn?.setText(adapter.getFormattedString(R.string.update))
      }
      ButtonState.DOWNLOAD -> {
        progressBtn?.setProgress(0)
        progressBtn?.setText(adapter.getFormattedString(R.string.download))
      }
      // The button is left untouched so the current download progress stays visible.
      ButtonState.DOWNLOADING -> Unit
      ButtonState.INSTALL -> {
        progressBtn?.setProgress(0)
        progressBtn?.setText(adapter.getFormattedString(R.string.install))
      }
      ButtonState.LAUNCH -> {
        progressBtn?.setProgress(0)
        progressBtn?.setText(adapter.getFormattedString(R.string.launch))
      }
      else -> {
        Log.e(adapter.logTag, "Un-handle status!")
      }
    }

    // The listener is attached only after the state is known; it holds this coroutine to reach the
    // adapter, versionInfo and item.
    if (progressBtn != null) {
      progressBtn.setOnClickListener(
          ProgressButtonClickListener(
              button = progressBtn,
              coroutine = this,
              statusKey = key
          ))
    }
  }

  /**
   * Checks the button's progress before the stored state, so a finished or failed download
   * overrides whatever the map holds.
   */
  class ProgressButtonClickListener(
    val button: CircularProgressButton,
    val coroutine: HandleControlContainerCoroutine,
    val statusKey: String,
  ) : View.OnClickListener {
    override fun onClick(v: View) {
      val adapter = coroutine.adapter
      Log.d(adapter.logTag, "progressBtn.onClick - status: ${adapter.buttonStates[statusKey]} , progress: " +
          "${button.progress}")

      when {
        // A progress of 100 or more means the download finished. The button resets to Install, and
        // setIdleText keeps that label once the progress returns to 0.
        button.progress >= 100 -> {
          button.setProgress(0)
          button.setText(adapter.getFormattedString(R.string.install))
          button.setIdleText(button.text.toString())
          adapter.buttonStates[statusKey] = ButtonState.INSTALL
        }
        // A progress of -1 or lower marks a failed download. The state goes back to UPDATE and the
        // download is cancelled.
        button.progress <= -1 -> {
          button.setProgress(0)
          button.setText(adapter.getFormattedString(R.string.update))
          button.setIdleText(button.text.toString())
          adapter.buttonStates[statusKey] = ButtonState.UPDATE
          adapter.listener.onCancelDownload()
        }
        else -> {

          when (adapter.buttonStates[statusKey]) {
            null -> Log.e(adapter.logTag, "click -> Un-handle status!")
            ButtonState.UPDATE -> {
              // UPDATE changes the state to DOWNLOADING before the callback, so the next click
              // cancels. DOWNLOAD leaves the state as it is.
              adapter.buttonStates[statusKey] = ButtonState.DOWNLOADING
              adapter.listener.onUpdate(coroutine.versionInfo, coroutine.item)
            }
            ButtonState.DOWNLOAD -> {
              adapter.listener.onDownload(coroutine.versionInfo)
            }
            ButtonState.DOWNLOADING -> {
              adapter.listener.onCancelDownload()
            }
            ButtonState.INSTALL -> {
              adapter.listener.onInstall(coroutine.versionInfo)
            }
            ButtonState.LAUNCH -> {
              adapter.listener.onLaunch(coroutine.item)
            }
            else -> Log.e(adapter.logTag, "click -> Un-handle status!")
          }
        }
      }
    }
  }

}
