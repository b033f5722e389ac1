package com.torsaro.updater

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.update.download.PreferenceStore
import app.update.download.UpdaterConfig
import com.heymods.gbwa.yowa.waplus.updater.R
import com.torsaro.updater.util.UpdateConfigSchedulerReceiver
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

class SchedulerTest : AppTest() {
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    private fun checkInBackground(remoteCode: Long, url: String = "https://example.invalid/AMod.apk") {
        install("com.heymods.a", "AMod", "v100", 100)
        remoteConfig(JSONArray().put(variant("com.heymods.a", "AMod", remoteCode, md5 = md5, url = url)))
        UpdaterConfig.getInstance().setAutoDownloadEnabled(false)
        app.sendBroadcast(Intent(app, UpdateConfigSchedulerReceiver::class.java))
    }

    @Test
    fun scheduledCheckPostsTheDownloadNotificationForANewerVersion() {
        checkInBackground(101)
        waitUntil("the notification") { notifications.size() == 1 }
        val notification = notifications.allNotifications[0]
        assertEquals("New version available", notification.extras.getString("android.title"))
        assertEquals("Version v101 release from Acme Apps", notification.extras.getCharSequence("android.text").toString())
    }

    @Test
    fun scheduledCheckPostsNothingForTheSameVersion() {
        checkInBackground(100)
        waitUntil("the mod's version") { PreferenceStore.preferences.getLong("mod_vercom.heymods.a", -1) == 100L }
        repeat(50) { waitUntil("a while") { true }; Thread.sleep(10) }
        assertEquals(0, notifications.size())
    }

    @Test
    fun changedIntervalReArmsTheAlarm() {
        UpdaterConfig.getInstance().updateCheckDurationHour = 24
        install("com.heymods.a", "AMod", "v100", 100)
        remoteConfig(JSONArray().put(variant("com.heymods.a", "AMod", 100)), "update_check_duration" to 12)
        startMain()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        waitUntil("the alarm") { alarms.scheduledAlarms.isNotEmpty() }
        assertEquals(TimeUnit.HOURS.toMillis(12), alarms.scheduledAlarms[0].interval)
        assertEquals(12, UpdaterConfig.getInstance().updateCheckDurationHour)
        assertEquals(UpdateConfigSchedulerReceiver::class.java.name, shadowOf(alarms.scheduledAlarms[0].operation).savedIntent.component!!.className)
    }

    @Test
    fun tappingTheNotificationDownloadsThatVersion() {
        val server = MockWebServer().apply { enqueue(MockResponse().setBody(Buffer().write(apk))); start() }
        try {
            checkInBackground(101, server.url("/AMod.apk").toString())
            waitUntil("the notification") { notifications.size() == 1 }
            val tap = shadowOf(notifications.allNotifications[0].contentIntent).savedIntent
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val controller = startMain()
            val pager = controller.get().view<ViewPager>(R.id.multi_mod_viewpager)
            waitUntil("the page") { pager.childCount == 1 && pager.getChildAt(0).view<TextView>(R.id.progress_button).text.isNotEmpty() }
            controller.newIntent(tap)
            waitUntil("the download") { controller.get().presenter!!.lastResult != null }
            assertEquals("/AMod.apk", server.takeRequest(1, TimeUnit.SECONDS)!!.path)
        } finally {
            server.shutdown()
        }
    }
}
