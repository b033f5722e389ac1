/*
 * Tests EulaViewModel as resolved from Koin's global context. The setup serves one remote variant
 * at versionCode 101, activates remote config, forbids package installs and sets the local info to
 * version 100. It also records every state event in arrival order. Each test calls
 * onFetchComplete, handleInstall, onDownloadProgress or onDownloadResult, waits for an event type
 * to show up, and checks the order and data of the recorded events.
 */
package com.torsaro.updater

import android.os.Environment
import app.eula.coroutines.EulaViewModel
import app.eula.coroutines.ViewEventModel
import app.eula.coroutines.ViewEventType
import app.update.download.DownloadResult
import app.update.download.DownloadToken
import app.updater.model.AppVersionInfo
import app.updater.model.DownloadingData
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import java.io.File

class EulaViewModelTest : AppTest() {
    private lateinit var viewModel: EulaViewModel
    /**
     * The observer registered in the setup appends to this list for the whole test, so it holds
     * every emitted state; the first test expects NONE as the first entry.
     */
    private val events = mutableListOf<ViewEventModel>()
    /**
     * Because this is a getter it is recomputed on each read, so waitUntil conditions see events
     * that arrive after the call.
     */
    private val types get() = events.map { it.eventType }

    @Before
    fun viewModelFromKoin() {
        remoteConfig(JSONArray().put(variant("com.heymods.a", "AMod", 101, md5 = md5)))
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        // With installs forbidden, the second test expects the flow to stop at PERMISSION_REQUEST
        // until the flag is set to true.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(false)
        viewModel = GlobalContext.get().get()
        viewModel.stateLiveData.observeForever { events += it }
        // A local 100 against the served 101 gives the newer remote version that both tests rely
        // on.
        viewModel.localInfoLiveData.value = AppVersionInfo().apply {
            pkgName = "com.heymods.a"; appName = "AMod"; publisher = "Acme Apps"; versionCode = 100
        }
    }

    @Test
    fun newerRemoteVersionTriggersTheDownloadThenTheUpdateDialog() {
        viewModel.onFetchComplete()
        waitUntil("the update dialog") { ViewEventType.UPDATE in types }
        // The types are compared as a whole list, so any extra or reordered event fails the test.
        assertEquals(listOf(ViewEventType.NONE, ViewEventType.TRIGGER_DOWNLOAD, ViewEventType.UPDATE), types)
        assertEquals(101L, viewModel.remoteInfoLiveData.value!!.versionCode)
    }

    @Test
    fun downloadedApkGoesToInstallAndProgressAndFailureAreReported() {
        // The APK is already in Downloads under the name made of app name, version and md5. This
        // test then expects a permission request, where the first test, with no file, gets
        // TRIGGER_DOWNLOAD.
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }, "AMod_v101_$md5.apk").writeBytes(apk)
        viewModel.onFetchComplete()
        waitUntil("the permission request") { ViewEventType.PERMISSION_REQUEST in types }
        // Installs are allowed before handleInstall runs, so the call can reach TRIGGER_INSTALL.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        viewModel.handleInstall(null)
        waitUntil("the install") { ViewEventType.TRIGGER_INSTALL in types }
        // the event carries the fetched version that handleInstall fell back to
        val remote = viewModel.remoteInfoLiveData.value!!
        // assertSame checks identity, so the event must carry the very object held by
        // remoteInfoLiveData, not an equal copy.
        assertSame(remote, events.first { it.eventType == ViewEventType.TRIGGER_INSTALL }.data)

        // The token's path is never created; it is only passed through to the callbacks.
        val token = DownloadToken(1L, "/nowhere.apk")
        viewModel.onDownloadProgress(token, remote, 2_000_000, 0, 40)
        waitUntil("the progress") { events.last().eventType == ViewEventType.DOWNLOAD_PROGRESS }
        // Worked example: 40 percent of the 2,000,000 total gives the expected 800,000 downloaded.
        assertEquals(DownloadingData(40, 800_000, 2_000_000), events.last().data)

        viewModel.onDownloadResult(token, remote, DownloadResult.FAIL_UNKNOWN, "err", "/nowhere.apk")
        waitUntil("the toast") { events.last().eventType == ViewEventType.TOAST }
        // A failed result is expected to close any dialog and then show a toast, as the last two
        // events.
        assertEquals(listOf(ViewEventType.CLEAR_DIALOG, ViewEventType.TOAST), types.takeLast(2))
    }
}
