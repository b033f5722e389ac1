/*
 * Checks what MainActivity builds from installed packages and remote config: the tab order, the
 * update dots, the page titles and buttons, and the uninstall page for a non-mod package. It also
 * calls RemoteConfig's lookups directly on a map whose keys join publisher, name and package with
 * underscores. A last test sends a message straight to ServiceConnector's handler and counts the
 * error callbacks.
 */
package com.torsaro.updater

import android.content.ComponentName
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.remote.aidl.ICommunicate
import app.remoteconfig.RemoteConfig
import com.dd.CircularProgressButton
import com.google.android.material.tabs.TabLayout
import com.heymods.gbwa.yowa.waplus.updater.R
import com.torsaro.updater.view_model.RemoteVersionInfo
import d.a.a.binding.ServiceBindingCallback
import d.a.a.binding.ServiceConnector
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MainScreenTest : AppTest() {
    @Test
    fun tabsAndPagesCompareInstalledWithRemoteVersions() {
        install("com.whatsapp", "WhatsApp", "2.24", 240, mod = false)
        install("com.heymods.a", "AMod", "v100", 100)
        install("com.heymods.b", "BMod", "v100", 100)
        // AMod is served at 101, above its installed 100, and BMod at 100, equal to its own. The
        // non-mod package has no variant of its own.
        remoteConfig(JSONArray().put(variant("com.heymods.a", "AMod", 101)).put(variant("com.heymods.b", "BMod", 100)))
        val activity = startMain().get()
        val tabs = activity.view<TabLayout>(R.id.multi_mod_tab)
        val pager = activity.view<ViewPager>(R.id.multi_mod_viewpager)
        waitUntil("the pages' buttons") {
            // Three tabs but only two pages with a button label are expected, since the third page
            // is an uninstall page with no progress button.
            tabs.tabCount == 3 && (0 until pager.childCount).count { buttonText(pager.getChildAt(it)) != null } == 2
        }
        // the mods sorted by name, then installed WhatsApp with an unknown signature as an other mod
        assertEquals(listOf("AMod", "BMod", "WhatsApp"), (0..2).map { tabView(tabs, it).view<TextView>(R.id.mod_name).text })
        // Only AMod's red dot is visible, because only its remote version is newer than the
        // installed one.
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE, View.INVISIBLE), (0..2).map { tabView(tabs, it).view<View>(R.id.update_red_dot).visibility })
        // The map is keyed by title, so pages with equal titles would overwrite each other.
        val pages = (0 until pager.childCount).map { pager.getChildAt(it) }.associate { page ->
            page.view<TextView>(R.id.title).text.toString() to buttonText(page)
        }
        // Worked example: AMod, 100 against 101, gives Update available with Update; BMod, 100
        // against 100, gives Congratulations! with Launch.
        assertEquals(mapOf("Update available" to "Update", "Congratulations!" to "Launch"), pages)
        assertEquals(View.INVISIBLE, activity.view<View>(R.id.loading_progress_bar).visibility)

        // Moving to the third page makes the pager create that page if it is outside the offscreen
        // limit.
        pager.currentItem = 2
        waitUntil("the uninstall page") { (0 until pager.childCount).any { pager.getChildAt(it).findViewById<View>(R.id.uninstall_page_title) != null } }
        // The page is found by its title view, not by child index, because a ViewPager's child
        // order need not follow adapter positions.
        val uninstallPage = (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.findViewById<View>(R.id.uninstall_page_title) != null }
        assertEquals("Uninstall WhatsApp to update", uninstallPage.view<TextView>(R.id.uninstall_page_title).text.toString())
    }

    @Test
    fun findVersionInfoMatchesNameAndChannelAndByPackageTheUncloneEntry() {
        fun info(pkg: String, code: Long, channel: String) = RemoteVersionInfo().apply { pkgName = pkg; versionCode = code; buildType = channel }
        // The keys follow the form publisher_name_package; one package can sit under several keys.
        val data = mapOf(
            "Acme Apps_AMod_com.heymods.a" to listOf(info("com.heymods.a", 1, "release"), info("com.heymods.a", 2, "beta")),
            "WhatsApp_Official_com.whatsapp" to listOf(info("com.whatsapp", 3, "release")),
            "Acme Apps_HeyUnclone_com.whatsapp" to listOf(info("com.whatsapp", 4, "release")))
        // With channel beta and a full key match, the beta entry (code 2) is chosen over the
        // release one.
        assertEquals(2L, RemoteConfig.findVersionInfo(data, "beta", "Acme Apps", "AMod", "com.heymods.a")!!.versionCode)
        // Changing only the name gives no match, even though the package is the same.
        assertNull(RemoteConfig.findVersionInfo(data, "release", "Acme Apps", "BMod", "com.heymods.a"))
        assertEquals(1L, RemoteConfig.findVersionInfoByPkg(data, "release", "com.heymods.a")!!.versionCode)
        // The package sits under two keys; the package lookup is expected to return the HeyUnclone
        // key's entry, with code 4.
        assertEquals(4L, RemoteConfig.findVersionInfoByPkg(data, "release", "com.whatsapp")!!.versionCode)
        // No beta entry exists for that package, and null is expected instead of the release
        // entry.
        assertNull(RemoteConfig.findVersionInfoByPkg(data, "beta", "com.whatsapp"))
    }

    @Test
    fun bindTimeoutReportsTheModServiceOnce() {
        val errors = mutableListOf<String?>()
        val connector = ServiceConnector().apply {
            listener = object : ServiceBindingCallback {
                override fun onServiceBound(serviceConnector: ServiceConnector, componentName: ComponentName, service: ICommunicate) {}
                override fun onServiceError(error: String?) { errors += error }
            }
        }
        // Message 1001 carries the package and goes straight to the connector's handler, with no
        // service bound at all.
        connector.handler.sendMessage(Message.obtain(connector.handler, 1001, "com.heymods.a"))
        // Idling the main looper runs the queued message; this assumes the handler is on the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one error carrying the package is expected; a repeated report would fail the
        // test.
        assertEquals(listOf("com.heymods.a"), errors)
    }

    /**
     * The !! calls throw if a tab is missing or has no custom view.
     */
    private fun tabView(tabs: TabLayout, i: Int) = tabs.getTabAt(i)!!.customView!!

    /**
     * Gives null both when the page has no progress button and when its text is empty, so
     * uninstall pages and pages still loading count alike.
     */
    private fun buttonText(page: View) = page.findViewById<CircularProgressButton>(R.id.progress_button)?.text?.toString()?.takeIf { it.isNotEmpty() }
}
