/*
 * Tests the background update check that a broadcast to UpdateConfigSchedulerReceiver starts: it
 * posts a notification for a newer version and nothing for the same one. It checks the repeating
 * alarm interval that comes from remote config at app start. It also follows a tap on the
 * notification, with the app open or closed, to a download from MockWebServer and the installer.
 * checkInBackground does the shared setup, and notificationTap builds on it to return the tap's
 * intent.
 */
package com.torsaro.updater

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.update.download.DownloadResult
import app.update.download.PreferenceStore
import app.update.download.UpdaterConfig
import com.heymods.gbwa.yowa.waplus.updater.R
import com.torsaro.updater.util.UpdateConfigSchedulerReceiver
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import java.util.concurrent.TimeUnit

class SchedulerTest : AppTest() {
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    /**
     * JUnit makes a new instance for each test, so every test gets its own server, shut down after
     * each test.
     */
    private val server = MockWebServer()

    @After
    fun stopServer() {
        server.shutdown()
    }

    private fun checkInBackground(remoteCode: Long, url: String = "https://example.invalid/AMod.apk") {
        install("com.heymods.a", "AMod", "v100", 100)
        remoteConfig(JSONArray().put(variant("com.heymods.a", "AMod", remoteCode, md5 = md5, url = url)))
        UpdaterConfig.getInstance().setAutoDownloadEnabled(false)
        // An explicit intent aimed at the receiver class starts the check without any alarm
        // firing.
        app.sendBroadcast(Intent(app, UpdateConfigSchedulerReceiver::class.java))
    }

    @Test
    fun scheduledCheckPostsTheDownloadNotificationForANewerVersion() {
        checkInBackground(101)
        // the receiver starts the check, then the collector runs while the check waits for its fetch
        shadowOf(Looper.getMainLooper()).runOneTask()
        System.gc()
        waitUntil("the notification") { notifications.size() == 1 }
        val notification = notifications.allNotifications[0]
        assertEquals("New version available", notification.extras.getString("android.title"))
        // The expected text combines the served variant's version name, its channel and the
        // publisher.
        assertEquals("Version v101 release from Acme Apps", notification.extras.getCharSequence("android.text").toString())
    }

    @Test
    fun scheduledCheckPostsNothingForTheSameVersion() {
        checkInBackground(100)
        // The stored mod_ver key for the package reaching 100 shows that the check ran before the
        // test looks for a notification.
        waitUntil("the mod's version") { PreferenceStore.preferences.getLong("mod_vercom.heymods.a", -1) == 100L }
        // Fifty waits, each followed by a 10 ms sleep, give the background work at least half a
        // second to post something.
        repeat(50) { waitUntil("a while") { true }; Thread.sleep(10) }
        assertEquals(0, notifications.size())
    }

    /** The alarm once the app has started with the remote interval; 24 hours are stored and no alarm is set yet. */
    private fun alarmAfterStart(remoteHours: Int): ShadowAlarmManager.ScheduledAlarm {
        // Twenty-four hours are stored first, so the remote value either changes the interval or
        // leaves it as it was.
        UpdaterConfig.getInstance().updateCheckDurationHour = 24
        install("com.heymods.a", "AMod", "v100", 100)
        remoteConfig(JSONArray().put(variant("com.heymods.a", "AMod", 100)), "update_check_duration" to remoteHours)
        startMain()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        waitUntil("the alarm") { alarms.scheduledAlarms.isNotEmpty() }
        // Only the first scheduled alarm is returned, and both tests assert on its interval.
        return alarms.scheduledAlarms[0]
    }

    @Test
    fun changedIntervalReArmsTheAlarm() {
        val alarm = alarmAfterStart(12)
        // Twelve hours is 43,200,000 ms; the stored hour count must follow the remote value too.
        assertEquals(TimeUnit.HOURS.toMillis(12), alarm.interval)
        assertEquals(12, UpdaterConfig.getInstance().updateCheckDurationHour)
        // The alarm's PendingIntent aims at the same receiver, so each alarm reruns the background
        // check.
        assertEquals(UpdateConfigSchedulerReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
    }

    @Test
    fun unchangedIntervalSetsTheAlarmOnAFreshDevice() {
        // An unchanged interval still has to arm the alarm, since none exists on a fresh device.
        assertEquals(TimeUnit.HOURS.toMillis(24), alarmAfterStart(24).interval)
    }

    /** The tap on the notification of a background check that found the served version 101. */
    private fun notificationTap(): Intent {
        // The APK bytes are queued before the check, ready for the download the tap will start.
        server.enqueue(MockResponse().setBody(Buffer().write(apk)))
        checkInBackground(101, server.url("/AMod.apk").toString())
        waitUntil("the notification") { notifications.size() == 1 }
        // Storage permission is granted before the tap is returned, so the download that follows
        // can write its file.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // savedIntent is the intent wrapped in the notification's PendingIntent, which the test
        // can deliver by hand.
        return shadowOf(notifications.allNotifications[0].contentIntent).savedIntent
    }

    @Test
    fun tappingTheNotificationDownloadsThatVersion() {
        val tap = notificationTap()
        val controller = startMain()
        val pager = controller.get().view<ViewPager>(R.id.multi_mod_viewpager)
        // The page must be up before the tap arrives, because this test covers the app already
        // being open.
        waitUntil("the page") { pager.childCount == 1 && pager.getChildAt(0).view<TextView>(R.id.progress_button).text.isNotEmpty() }
        // newIntent hands the tap to the running activity instead of starting a new one.
        controller.newIntent(tap)
        waitUntil("the download") { controller.get().presenter!!.lastResult != null }
        // takeRequest returns null after one second with no request, and the !! then fails the
        // test.
        assertEquals("/AMod.apk", server.takeRequest(1, TimeUnit.SECONDS)!!.path)
        waitForStarted("the installer") { it.action == Intent.ACTION_VIEW }
    }

    @Test
    fun tappingTheNotificationWithTheAppClosedDownloadsOnceThePageIsUp() {
        // Here the tap is the launch intent, so the download has to wait until the page exists.
        val activity = startMain(notificationTap()).get()
        waitUntil("the download") { activity.presenter!!.lastResult != null }
        assertEquals(DownloadResult.SUCCESS, activity.presenter!!.lastResult!!.errorCode)
        waitForStarted("the installer") { it.action == Intent.ACTION_VIEW }
    }
}
