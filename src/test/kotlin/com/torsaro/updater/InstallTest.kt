/*
 * Drives MainActivity under Robolectric on a single mod page, checking the intents it starts and
 * the install state it records. startWithPage installs the mod at version 100, serves one remote
 * variant and starts the activity. It returns once the pager's only page shows the wanted button
 * label. Tests cover installing an APK already downloaded, an md5 mismatch, launching the
 * installed package, and the uninstall page, which downloads a replacement and installs it after
 * the blocking package is removed.
 */
package com.torsaro.updater

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Environment
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.eula.coroutines.ViewPagerAdapter
import app.update.download.DownloadHelper
import app.update.download.DownloadResult
import app.update.download.InstallState
import app.update.download.PreferenceStore
import com.heymods.gbwa.yowa.waplus.updater.R
import com.torsaro.updater.view.MainActivity
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

class InstallTest : AppTest() {
    private lateinit var activity: MainActivity
    /**
     * The getter calls mkdirs on every access, so writing a file never fails on a fresh device
     * where Downloads does not exist yet.
     */
    private val downloads get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }

    /** One mod's page, started once its button shows the given label. */
    private fun startWithPage(buttonText: String, remoteCode: Long, url: String = "https://example.invalid/AMod.apk"): TextView {
        install("com.heymods.a", "AMod", "v100", 100)
        // The label follows from remoteCode. With 101 and a matching file in Downloads the page
        // shows Install, with 101 and no file it shows Update, and with 100, equal to the
        // installed version, it shows Launch.
        remoteConfig(JSONArray().put(variant("com.heymods.a", "AMod", remoteCode, md5 = md5, url = url)))
        activity = startMain().get()
        val pager = activity.view<ViewPager>(R.id.multi_mod_viewpager)
        // Both the single page and its label are awaited, so the returned button already carries
        // the final text.
        waitUntil("the $buttonText button") { pager.childCount == 1 && pager.getChildAt(0).view<TextView>(R.id.progress_button).text == buttonText }
        return pager.getChildAt(0).view(R.id.progress_button)
    }

    @Test
    fun installButtonOpensTheInstallerForTheDownloadedApk() {
        // The file name carries the served version and md5, so the page offers Install instead of
        // Update.
        File(downloads, "AMod_v101_$md5.apk").writeBytes(apk)
        startWithPage("Install", 101).performClick()
        val intent = waitForStarted("the installer") { it.action == Intent.ACTION_VIEW }
        // The installer gets a content URI from the app's provider authority, not a file path.
        assertEquals("content", intent.data!!.scheme)
        assertEquals("com.heymods.gbwa.yowa.waplus.updater.provider", intent.data!!.authority)
        // The install_apk flag and InstallState keep the pending install until the package
        // broadcast arrives.
        assertTrue(PreferenceStore.preferences.getBoolean("install_apk", false))
        assertEquals("com.heymods.a", InstallState.packageName)
        assertEquals(101L, InstallState.installedVersionCode)

        // the installed package's broadcast ends the recorded install
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.heymods.a")))
        // An empty packageName marks the recorded install as ended.
        waitUntil("the install end") { InstallState.packageName == "" }
    }

    @Test
    fun wrongMd5RunsTheCancelAction() {
        startWithPage("Update", 101)
        // The remote entry comes from the adapter, so getDestFile points at the same file the app
        // would check.
        val remote = (activity.view<ViewPager>(R.id.multi_mod_viewpager).adapter as ViewPagerAdapter).remoteVersionInfoList[0]
        // Ten zero bytes cannot match the served md5, which forces the mismatch path.
        val file = DownloadHelper.getDestFile(remote).apply { writeBytes(ByteArray(10)) }
        // The flag is set to true first, so the assertion below shows that installApk cleared it.
        PreferenceStore.preferences.edit().putBoolean("install_apk", true).commit()
        var installed: Boolean? = null
        // SUCCESS_FILE_EXIST_SKIP_DOWNLOAD with an existing path makes installApk check this file
        // instead of downloading; the callback's first argument tells whether the install went
        // ahead.
        DownloadHelper.installApk(activity, remote, DownloadResult.SUCCESS_FILE_EXIST_SKIP_DOWNLOAD, file.absolutePath, 0) { ok, _ -> installed = ok }
        // The test waits for both the callback and the deleted file, because either alone is not
        // enough.
        waitUntil("the cancel action and the deleted file") { installed != null && !file.exists() }
        // Since installed is a nullable Boolean, assertEquals(false, ...) also fails if the
        // callback never ran.
        assertEquals(false, installed)
        assertFalse(PreferenceStore.preferences.getBoolean("install_apk", true))
    }

    @Test
    fun launchButtonStartsThePackagesLauncherActivity() {
        // Without this launcher entry, no component would resolve for the package and the Launch
        // click would start nothing.
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.heymods.a"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.heymods.a"; name = "com.heymods.a.Main" } })
        startWithPage("Launch", 100).performClick()
        val intent = waitForStarted("the mod") { it.component?.packageName == "com.heymods.a" }
        assertEquals("com.heymods.a.Main", intent.component!!.className)
    }

    @Test
    fun uninstallPageDownloadsTheReplacementThenUninstallsTheOtherMod() {
        // The server is given the APK bytes as its single queued response, for the replacement
        // download.
        val server = MockWebServer().apply { enqueue(MockResponse().setBody(Buffer().write(apk))); start() }
        try {
            install("com.whatsapp", "WhatsApp", "2.24", 240, mod = false)
            // The installed package is registered as not a mod, and the remote variant for the
            // same package has another name; together they give an uninstall page instead of an
            // update page.
            remoteConfig(JSONArray().put(variant("com.whatsapp", "HeyUnclone", 300, md5 = md5, url = server.url("/HeyUnclone.apk").toString())))
            // Storage permission is granted up front so the replacement can be downloaded before
            // the uninstall finishes.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            activity = startMain().get()
            val pager = activity.view<ViewPager>(R.id.multi_mod_viewpager)
            // The test waits for uninstall_check_btn because this page has no progress button
            // label to wait for.
            waitUntil("the uninstall page") { pager.childCount == 1 && pager.getChildAt(0).findViewById<TextView>(R.id.uninstall_check_btn) != null }
            pager.getChildAt(0).view<TextView>(R.id.uninstall_check_btn).performClick()
            val delete = waitForStarted("the uninstall") { it.action == Intent.ACTION_DELETE }
            assertEquals("package:com.whatsapp", delete.dataString)
            // The package to uninstall is stored in preferences, and the removal is simulated only
            // after it is there.
            waitUntil("the stored package") { PreferenceStore.preferences.getString("uninstall_app_pck_name", "") == "com.whatsapp" }

            // once the other mod is gone, the downloaded replacement is installed
            shadowOf(app.packageManager).deletePackage("com.whatsapp")
            // The package is deleted from the package manager before the broadcast, so it is
            // really gone when the broadcast is handled.
            app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.whatsapp")))
            waitForStarted("the installer") { it.action == Intent.ACTION_VIEW }
        } finally {
            // The server is shut down in finally, so it stops even when an assertion fails.
            server.shutdown()
        }
    }
}
