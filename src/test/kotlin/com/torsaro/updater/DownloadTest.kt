/*
 * Drives the update flow end to end. An installed mod is at version 100, its remote entry is at
 * 101 with the APK served by a local MockWebServer, and the test clicks the page's button.
 * Outcomes are read from the presenter's lastResult, the DownloadHelper file checks, the recorded
 * update_dl_status events, the started intents and the screen's views. Each test queues its
 * responses at or before start, and stopServer shuts the server down afterwards.
 */
package com.torsaro.updater

import android.Manifest
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.eula.coroutines.ViewPagerAdapter
import app.update.download.ApkDownloadApi
import app.update.download.DownloadHelper
import app.update.download.DownloadResult
import app.update.download.DownloadResultHolder
import app.update.download.DownloadToken
import app.update.download.UpdaterConfig
import com.dd.CircularProgressButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.heymods.gbwa.yowa.waplus.updater.R
import com.liulishuo.okdownload.OkDownloadProvider
import com.torsaro.updater.view.MainActivity
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import retrofit2.Retrofit
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class DownloadTest : AppTest() {
    private val server = MockWebServer()
    private lateinit var activity: MainActivity
    private lateinit var button: View

    private val presenter get() = activity.presenter!!
    /** The download ends reported so far: an end reports its status last, once the app's work after it has started. */
    private val ends get() = FirebaseAnalytics.getInstance(app).loggedEvents.count { it.first == "update_dl_status" && it.second.getString("status") != "start" }
    /**
     * The remote version shown on the first page, read from the pager's adapter.
     */
    private val remote get() = (activity.view<ViewPager>(R.id.multi_mod_viewpager).adapter as ViewPagerAdapter).remoteVersionInfoList[0]

    /** A page for an installed mod whose remote version is newer, its APK served on this machine. */
    private fun start(md5InConfig: String = md5, response: MockResponse = MockResponse().setBody(Buffer().write(apk)), vararg config: Pair<String, Any>) {
        // The response is queued before the server starts; more responses can be queued after
        // start returns.
        server.enqueue(response)
        server.start()
        install("com.heymods.a", "AMod", "v100", 100)
        remoteConfig(JSONArray().put(variant("com.heymods.a", "AMod", 101, md5 = md5InConfig, url = server.url("/AMod.apk").toString())), *config)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity = startMain().get()
        val pager = activity.view<ViewPager>(R.id.multi_mod_viewpager)
        // Waits for exactly one page whose button reads Update, the sign that the newer remote
        // version was found.
        waitUntil("the update button") { pager.childCount == 1 && pager.getChildAt(0).view<TextView>(R.id.progress_button).text == "Update" }
        button = pager.getChildAt(0).view(R.id.progress_button)
    }

    @After
    fun stopServer() {
        server.shutdown()
    }

    @Test
    fun updateButtonDownloadsTheApkUnderDownloadsWithProgress() {
        start()
        button.performClick()
        // lastResult being set means the download has ended, whether it succeeded or not.
        waitUntil("the download result") { presenter.lastResult != null }
        assertEquals(DownloadResult.SUCCESS, presenter.lastResult!!.errorCode)
        val file = DownloadHelper.getDestFile(remote)
        // The name joins, with underscores, the variant name, v101 from version 101, and the
        // served APK's MD5; the file lies in a Download folder.
        assertEquals("AMod_v101_$md5.apk", file.name)
        assertEquals("Download", file.parentFile!!.name)
        assertTrue(DownloadHelper.isApkDownloaded(remote))
        assertFalse(DownloadHelper.isDownloading(remote))
        // The single request went to the path in the configured URL.
        assertEquals("/AMod.apk", server.takeRequest().path)
        // An ACTION_VIEW intent is what opens the installer for the downloaded file.
        waitForStarted("the installer") { it.action == Intent.ACTION_VIEW }
        waitUntil("100% on the panel and the page's button") {
            activity.view<TextView>(R.id.percentage).text.toString() == "100%" && (button as CircularProgressButton).progress == 100
        }
        // Runs pending main-thread work once more before the button text is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Install", (button as TextView).text.toString())
        // The panel's subtitle names the mod being downloaded.
        assertEquals("Downloading AMod", activity.view<View>(R.id.downloading_progress_bar).view<TextView>(R.id.sub_title).text.toString())
    }

    @Test
    fun okdModuleDownloadsWithOkDownload() {
        // the device creates the app's content providers when it starts
        Robolectric.setupContentProvider(OkDownloadProvider::class.java, "com.heymods.gbwa.yowa.waplus.updater.com.liulishuo.okdownload")
        // OkDownload asks twice on trial, then downloads
        val response = MockResponse().setBody(Buffer().write(apk)).setHeader("Connection", "close")
        // Together with the copy queued in start, three copies are waiting; the last one serves
        // the download.
        repeat(2) { server.enqueue(response) }
        // download_module okd selects the OkDownload path, here with one thread.
        start(response = response, config = arrayOf("download_module" to "okd", "download_thread_count" to 1))
        button.performClick()
        waitUntil("the download result") { presenter.lastResult != null }
        assertEquals(DownloadResult.SUCCESS, presenter.lastResult!!.errorCode)
        assertTrue(DownloadHelper.isApkDownloaded(remote))
        waitForStarted("the installer") { it.action == Intent.ACTION_VIEW }
    }

    @Test
    fun failedDownloadSetsThePageButtonBackToUpdateForARetry() {
        start(response = MockResponse().setResponseCode(404))
        // A second 404 is queued for the retry.
        server.enqueue(MockResponse().setResponseCode(404))
        val endsBefore = ends
        button.performClick()
        // A progress of -1 is the button's error state; the ends count shows the failure was
        // reported.
        waitUntil("the failed download on the page") { ends == endsBefore + 1 && (button as CircularProgressButton).progress == -1 }
        assertEquals(DownloadResult.FAIL_UNKNOWN, presenter.lastResult!!.errorCode)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Update", (button as TextView).text.toString())
        // Right after the failure, a click leaves the text at Update, even after the queued
        // main-thread work has run.
        button.performClick()
        assertEquals("Update", (button as TextView).text.toString())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Update", (button as TextView).text.toString())
        button.performClick()
        // Across the two clicks after the failure, one more download runs: two ends and two
        // requests in all.
        waitUntil("the second download's end") { ends == endsBefore + 2 }
        assertEquals(2, server.requestCount)
    }

    @Test
    fun failureWithoutAMessageStillEndsTheDownload() {
        start()
        // A real Retrofit call object for the failure callback, which is called directly instead
        // of through a network error.
        val call = Retrofit.Builder().baseUrl(server.url("/")).build().create(ApkDownloadApi::class.java).downloadFile("AMod.apk")
        val file = DownloadHelper.getDestFile(remote)
        // An IOException built without arguments has a null message, which is the case under test;
        // the presenter is passed in through a WeakReference.
        DownloadResultHolder(DownloadToken(0, file.absolutePath), remote, file, WeakReference(presenter)).onFailure(call, IOException())
        waitUntil("the download result") { presenter.lastResult != null }
        assertEquals(DownloadResult.FAIL_UNKNOWN, presenter.lastResult!!.errorCode)
    }

    @Test
    fun wrongMd5DeletesTheFile() {
        // A config MD5 other than the served APK's makes the check after the download fail.
        start(md5InConfig = "0".repeat(32))
        button.performClick()
        waitUntil("the wrong-MD5 toast") { ShadowToast.getTextOfLatestToast() == "Invalid APK file!" }
        assertEquals(DownloadResult.FAIL_MD5_NOT_MATCH, presenter.lastResult!!.errorCode)
        // The mismatched file is removed from its destination.
        assertFalse(DownloadHelper.getDestFile(remote).exists())
    }

    @Test
    fun failedConnectivityCheckStartsNothing() {
        start()
        // Changing the ping host makes the connectivity check fail before any request is made.
        System.setProperty("updater.ping.host", "")
        try {
            button.performClick()
            waitUntil("the network toast") { ShadowToast.getTextOfLatestToast() == "No network connection" }
        } finally {
            // System properties outlive the test, so the local host is put back for later tests in
            // this JVM.
            System.setProperty("updater.ping.host", "127.0.0.1")
        }
        // No request and a hidden progress panel show that nothing was started.
        assertEquals(0, server.requestCount)
        assertEquals(View.INVISIBLE, activity.view<View>(R.id.downloading_progress_bar).visibility)
    }

    @Test
    fun stopFromTheDialogCancelsTheDownload() {
        // Holding the headers for 3 seconds keeps the download running while the dialog is used.
        start(response = MockResponse().setBody(Buffer().write(apk)).setHeadersDelay(3, TimeUnit.SECONDS))
        button.performClick()
        // Waits until the app reports the download as in progress and the request has reached the
        // server.
        waitUntil("a running download") { DownloadHelper.isDownloading(remote) && server.requestCount == 1 }
        val endsBefore = ends
        // Clicking the panel opens the stop dialog, and clicking btn_confirm on the latest dialog
        // confirms it.
        presenter.binding!!.downloadDialog.dialogContainer.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm)!!.performClick()
        // the dialog reports the end, then the canceled call does too
        waitUntil("both ends of the download") { ends == endsBefore + 2 }
        assertEquals(DownloadResult.FAIL_USER_CANCEL, presenter.lastResult!!.errorCode)
        assertEquals(View.INVISIBLE, activity.view<View>(R.id.downloading_progress_bar).visibility)
    }

    @Test
    fun autoDownloadNeedsTheSettingAndWifiWhenChosen() {
        val config = UpdaterConfig.getInstance()
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED))
        config.setAutoDownloadEnabled(true)
        // With the setting on and mobile_data allowed, a mobile connection is enough.
        config.setAutoDownloadBy("mobile_data")
        assertTrue(DownloadHelper.canAutoDownload())
        // Restricting to wifi refuses the same mobile connection until a wifi network is active.
        config.setAutoDownloadBy("wifi")
        assertFalse(DownloadHelper.canAutoDownload())
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        assertTrue(DownloadHelper.canAutoDownload())
        // Turning the setting off refuses auto-download even on wifi.
        config.setAutoDownloadEnabled(false)
        assertFalse(DownloadHelper.canAutoDownload())
    }
}
