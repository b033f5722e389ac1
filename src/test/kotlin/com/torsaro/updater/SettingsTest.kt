/*
 * Before each test, one mod is installed at 100, with a release variant at 100 and a beta one at
 * 101. Auto-download starts enabled, the activity is started, and the page's button label is
 * awaited. The tests use the page's menu and info tabs to open the panels at the activity level.
 * They check what the settings store, which controls get enabled, and the order in which the back
 * key closes the panels before it finishes the activity.
 */
package com.torsaro.updater

import android.app.NotificationManager
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.update.download.PreferenceStore
import app.update.download.UpdaterConfig
import com.heymods.gbwa.yowa.waplus.updater.R
import com.torsaro.updater.view.MainActivity
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

class SettingsTest : AppTest() {
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var page: View

    @Before
    fun startWithOneMod() {
        install("com.heymods.a", "AMod", "v100", 100)
        // Both variants share the package, so the release page shows Launch, and picking beta must
        // bring up 101.
        remoteConfig(JSONArray().put(variant("com.heymods.a", "AMod", 100)).put(variant("com.heymods.a", "AMod", 101, buildType = "beta")))
        // Auto-download starts enabled, so the checkbox click below turns it off.
        UpdaterConfig.getInstance().setAutoDownloadEnabled(true)
        controller = startMain()
        val pager = controller.get().view<ViewPager>(R.id.multi_mod_viewpager)
        waitUntil("the page") { pager.childCount == 1 && pager.getChildAt(0).view<TextView>(R.id.progress_button).text.isNotEmpty() }
        page = pager.getChildAt(0)
    }

    @Test
    fun betaChannelAndAutoDownloadAreStoredFromTheSettingsPanel() {
        val activity = controller.get()
        val settings = activity.view<View>(R.id.settings_dialog)
        page.view<View>(R.id.tab_menu).performClick()
        assertEquals(View.VISIBLE, settings.visibility)

        settings.view<View>(R.id.beta_btn).performClick()
        System.gc()
        // The chosen channel is stored under selected_channel.
        assertEquals("beta", PreferenceStore.preferences.getString("selected_channel", null))
        // the shown page is made again with the beta version
        val pager = activity.view<ViewPager>(R.id.multi_mod_viewpager)
        // The expected text begins with the beta version's name followed by its code in
        // parentheses.
        waitUntil("the beta page") { pager.childCount == 1 && pager.getChildAt(0).view<TextView>(R.id.remote_version).text.startsWith("Latest: v101 (101)") }
        // the newer beta version of the current mod posts the download notification, whatever the collector does
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        waitUntil("the download notification") { notifications.size() == 1 }

        settings.view<View>(R.id.cb_auto_download).performClick()
        // Unticking auto-download disables both network choices and stores false.
        assertFalse(settings.view<View>(R.id.via_wifi_btn).isEnabled)
        assertFalse(settings.view<View>(R.id.via_mobile_data_btn).isEnabled)
        assertFalse(UpdaterConfig.getInstance().autoDownloadEnabled)
        // performClick calls the listener even on a disabled view, so the choice is still stored
        // while auto-download is off.
        settings.view<View>(R.id.via_wifi_btn).performClick()
        assertEquals("wifi", UpdaterConfig.getInstance().autoDownloadBy)

        // a click outside the panel closes it
        settings.performClick()
        assertEquals(View.INVISIBLE, settings.visibility)
    }

    @Test
    fun infoPanelAndBackKeyOrder() {
        val activity = controller.get()
        val settings = activity.view<View>(R.id.settings_dialog)
        val info = activity.view<View>(R.id.info_dialog)
        page.view<View>(R.id.tab_info).performClick()
        assertEquals(View.VISIBLE, info.visibility)
        // The info panel's subtitle carries the app name and version.
        assertEquals("WA Updater V1.8.0", info.view<TextView>(R.id.sub_title).text.toString())
        // Clicking the panel itself closes it, just as with the settings panel.
        info.performClick()
        assertEquals(View.INVISIBLE, info.visibility)

        page.view<View>(R.id.tab_info).performClick()
        // The info panel opens first and the settings panel on top of it, so the back presses can
        // show their order.
        page.view<View>(R.id.tab_menu).performClick()
        // The first back closes only the newest panel, the second closes info, and only the third
        // finishes the activity.
        activity.onBackPressed()
        assertEquals(View.INVISIBLE, settings.visibility)
        assertEquals(View.VISIBLE, info.visibility)
        activity.onBackPressed()
        assertEquals(View.INVISIBLE, info.visibility)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
