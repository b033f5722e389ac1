/*
 * Checks which services receive events and what each event carries, using the events recorded by
 * the Firebase, Flurry and Umeng analytics classes. clearSinks empties those records before each
 * test. Each test's init then reconfigures the shared reporter with an executor that runs each
 * send on the calling thread, so a report's events can be asserted on the very next line.
 */
package com.torsaro.updater

import android.os.Bundle
import app.AnalyticsConfig
import app.AnalyticsLogger
import app.analytics.AnalyticsReporter
import com.flurry.android.FlurryAgent
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.torsaro.updater.report.Reporter
import com.umeng.analytics.MobclickAgent
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.util.concurrent.Executor

class AnalyticsTest : AppTest() {
    private val firebase get() = FirebaseAnalytics.getInstance(app).loggedEvents
    private val reporter get() = AnalyticsReporter.Holder.INSTANCE

    @Before
    fun clearSinks() {
        firebase.clear()
        FlurryAgent.loggedEvents.clear()
        MobclickAgent.loggedEvents.clear()
    }

    /** The reporter set up by the test's own call, sending on the calling thread. */
    private fun init(services: Int, allDisabled: Boolean = false, loggerOn: Boolean = true) {
        reporter.init(AnalyticsConfig().apply {
            executor = Executor { it.run() }
            context = app
            enabledServices = services
            useFirebase = true
            useFlurry = true
            useUmeng = true
            flurryApiKey = "key"
            allServicesDisabled = allDisabled
            logger = object : AnalyticsLogger {
                override fun isEnabled() = loggerOn
                override fun log(tag: String, msg: String) {}
            }
        })
    }

    /**
     * Takes the most recent event with that name, so a later step reads its own event; it throws
     * if no event of that name was logged.
     */
    private fun firebaseEvent(name: String): Bundle = firebase.last { it.first == name }.second

    @Test
    fun reportedEventsReachTheEnabledServices() {
        // Before init runs, the reporter still has the application's own setup with its background
        // executor, so this event has to be waited for.
        Reporter.channel_change("beta")
        waitUntil("the Firebase event") { firebase.any { it.first == "channel_change" } }
        assertEquals("beta", firebaseEvent("channel_change").getString("channel"))

        // 5 is bits 1 and 4: Firebase and Umeng receive the event, while Flurry (bit 2) stays
        // empty.
        init(5)
        Reporter.channel_change("release")
        assertEquals(mapOf("channel" to "release"), MobclickAgent.loggedEvents.single { it.first == "channel_change" }.second)
        assertTrue(FlurryAgent.loggedEvents.isEmpty())
        assertEquals("release", firebaseEvent("channel_change").getString("channel"))
        // The report for true is expected under an event name ending in _y.
        Reporter.is_pretender_coocoo_installed_heymod(true)
        assertTrue(firebase.any { it.first == "installed_heymod_y" })
    }

    @Test
    fun valueIsAddedOnlyWithoutExtrasAndDisabledServicesDropEvents() {
        init(1)
        // With no extras the value lands under its key, 2.5 under spend; when extras are given,
        // they are sent unchanged and the value is left out.
        reporter.logEventWithValue("plain", "spend", 2.5, null)
        assertEquals(2.5, firebaseEvent("plain").getDouble("spend"), 0.0)
        reporter.logEventWithValue("with_extras", "spend", 2.5, Bundle().apply { putString("a", "b") })
        assertFalse(firebaseEvent("with_extras").containsKey("spend"))

        // With allServicesDisabled set, neither kind of call sends anything to Firebase; the
        // logger is switched off as well for this case.
        init(1, allDisabled = true, loggerOn = false)
        reporter.logEvent("dropped", Bundle())
        reporter.logEventWithValue("dropped", "spend", 1.0, null)
        assertTrue(firebase.none { it.first == "dropped" })
    }

    @Test
    fun downloadEventsCarryModuleSpendAndDomain() {
        // The remote config chooses the module name and the thread count that the download events
        // carry.
        remoteConfig(JSONObject().put("download_module", "okd").put("download_thread_count", 3))
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        init(1)
        Reporter.download_module("FAIL_UNKNOWN", "timeout", 12)
        val perModule = firebaseEvent("download_module_okd")
        // The 12 passed in is reported as a spend of 10.
        assertEquals(10, perModule.getInt("spend"))
        assertEquals(3, perModule.getInt("thread"))
        assertEquals("timeout", perModule.getString("err_msg"))
        assertEquals("okd", firebaseEvent("download_module").getString("name"))

        // The domain's dots become underscores, both in the per-domain event name and in the
        // shared event's domain extra. The spend, 2500 given and 2.5 reported, goes only on the
        // per-domain event; the extras go on the shared one.
        Reporter.key_dl_success(2500, "cdn.example.com", hashMapOf("from" to "test"))
        assertEquals(2.5, firebaseEvent("key_dl_success_v2_cdn_example_com").getDouble("spend"), 0.0)
        val shared = firebaseEvent("key_dl_success_v2")
        assertEquals("cdn_example_com", shared.getString("domain"))
        assertEquals("test", shared.getString("from"))
        assertFalse(shared.containsKey("spend"))
    }
}
