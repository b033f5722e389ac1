/*
 * Starts the main screen with one installed mod whose remote entry has the same version. It checks
 * that the application class is WaUpdaterApp and that the tab strip appears with a tab showing the
 * mod's installed label.
 */
package com.torsaro.updater

import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.heymods.gbwa.yowa.waplus.updater.R
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AppStartTest : AppTest() {
    @Test
    fun appStartsAndShowsTabForInstalledMod() {
        install("com.heymods.mod", "HeyMod", "v100", 100)
        remoteConfig(JSONArray().put(variant("com.heymods.mod", "HeyMod", 100)))
        val activity = startMain().get()
        assertTrue(activity.application is WaUpdaterApp)
        val tabs = activity.view<TabLayout>(R.id.multi_mod_tab)
        waitUntil("the tab strip") { tabs.visibility == View.VISIBLE && tabs.tabCount > 0 }
        assertEquals("HeyMod", tabs.getTabAt(0)!!.customView!!.view<TextView>(R.id.mod_name).text)
    }
}
