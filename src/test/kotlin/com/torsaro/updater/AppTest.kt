/*
 * Base class for the Robolectric tests. It sets up the device around the app: installed packages
 * whose services answer over the binder contracts, external storage, and a remote config written
 * to a temporary file. Tests drive the app through startMain and waitUntil. State is reset in a
 * fixed order: storage is emptied before each test; after each test the started screens' latches
 * are released, running coroutines are awaited, and Koin is stopped so the next test's application
 * can start it again.
 */
package com.torsaro.updater

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Looper
import app.remote.aidl.ICommunicate
import app.remote.aidl.IDownloadApkFeature
import app.update.download.CoroutineScopes
import com.torsaro.updater.view.MainActivity
import kotlinx.coroutines.Job
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Assert.fail
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.nio.file.Files

/**
 * The host's part for the app under Robolectric: other apps on the device and the remote-config
 * file that the Firebase stand-in reads.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app get() = RuntimeEnvironment.getApplication()

    /** The device's external storage, with free space and Downloads in it, emptied before each test. */
    @Before
    fun deviceStorage() {
        // Deletes whatever earlier tests left, because every test in this JVM shares the folder.
        storage.listFiles()!!.forEach { it.deleteRecursively() }
        // The general and the public external directories point at the same folder, so Downloads
        // sits directly inside it.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath())
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath())
        // Registers 1 shl 20 (1,048,576) as the total, free and available block counts for the
        // folder.
        ShadowStatFs.registerStats(storage, 1 shl 20, 1 shl 20, 1 shl 20)
    }

    private val started = mutableListOf<MainActivity>()

    fun startMain(intent: Intent? = null): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { started += it.get() }

    @After
    fun stopApp() {
        // a started screen waits on a worker thread for both its data sources: let that thread go
        started.forEach { activity -> activity.dataReadyLatch?.let { latch -> repeat(latch.count.toInt()) { latch.countDown() } } }
        // no app work may outlive its test: a failure after it would cancel the shared scope for every later test
        val job = CoroutineScopes.scope.coroutineContext[Job]!!
        try {
            // The children of the shared scope's Job are the coroutines the app launched; waiting
            // for them is bounded by waitUntil's limit.
            waitUntil("the app's work to end") { job.children.none { it.isActive } }
        } finally {
            // Runs even when the wait fails, because a Koin left running would make the next
            // test's application fail at startKoin.
            stopKoin()
        }
    }

    /** Writes the remote config: wa_version gets the given entries as JSON text, then the other keys. */
    fun remoteConfig(waVersion: JSONArray, vararg others: Pair<String, Any>) {
        // The entries are stored as one JSON string under wa_version, not as a nested array.
        val json = JSONObject().put("wa_version", waVersion.toString())
        others.forEach { (key, value) -> json.put(key, value) }
        remoteConfig(json)
    }

    /** Writes the remote config's keys and values where the Firebase stand-in reads them. */
    fun remoteConfig(json: JSONObject) {
        // Each call writes a fresh file, deleted when the JVM exits; the system property then
        // points the config reader at the latest one.
        val file = File.createTempFile("remote-config", ".json").apply { deleteOnExit() }
        file.writeText(json.toString())
        System.setProperty("remote.config.file", file.path)
    }

    /** An installed package; a mod also gets the service that answers its version over AIDL. */
    fun install(pkg: String, label: String, versionName: String, versionCode: Long, mod: Boolean = true, canDownload: Boolean? = null) {
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = pkg
            this.versionName = versionName
            longVersionCode = versionCode
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
        })
        if (mod) {
            // The action is ICommunicate's descriptor, and the stub answers with the same version
            // name and code as the package info.
            service(pkg, "com.coocoo.aidl.ICoocooCommunicate", object : ICommunicate.Stub() {
                override fun getVersionName() = versionName
                override fun getVersionCode() = versionCode
            })
        }
        // With canDownload null no download service is registered, so a lookup by that action
        // finds nothing.
        if (canDownload != null) {
            service(pkg, "com.coocoo.aidl.IDownloadApkFeature", object : IDownloadApkFeature.Stub() {
                override fun canDownloadApk() = canDownload
            })
        }
    }

    private fun service(pkg: String, action: String, binder: android.os.IBinder) {
        // The service class name is the package plus the last dot segment of the action: package p
        // with an action ending in .IDownloadApkFeature gives p.IDownloadApkFeature.
        val info = ServiceInfo().apply { packageName = pkg; name = "$pkg.${action.substringAfterLast('.')}" }
        // Makes a service query for the bare action resolve to this service.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(action), ResolveInfo().apply { serviceInfo = info })
        // Binding to the explicit component then returns the given binder, without starting a real
        // service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(action).setComponent(ComponentName(pkg, info.name)), ComponentName(pkg, info.name), binder)
    }

    /** Runs the main looper while the app's background work goes on, until the condition holds. */
    fun waitUntil(what: String, condition: () -> Boolean) {
        // At most 1000 rounds with a 10 ms sleep each, about ten seconds plus idle time, before
        // the test fails with the description.
        repeat(1000) {
            // Idling each round runs the work posted to the main thread, including results that
            // background threads hand back to it.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    /** Waits until an activity that the app started matches, and returns it. */
    fun waitForStarted(what: String, matches: (Intent) -> Boolean): Intent {
        waitUntil(what) {
            // nextStartedActivity removes each intent it returns, so every intent is moved into
            // startedIntents and stays available for later matches; the sequence ends at the first
            // null.
            generateSequence { shadowOf(app).nextStartedActivity }.forEach { startedIntents += it }
            startedIntents.any(matches)
        }
        return startedIntents.first(matches)
    }

    /**
     * Kept per test instance, since JUnit builds a new instance for each test.
     */
    private val startedIntents = mutableListOf<Intent>()

    /**
     * Both lookups throw at once when the view is missing, instead of returning null.
     */
    fun <T : android.view.View> android.view.View.view(id: Int): T = findViewById<T>(id)!!

    fun <T : android.view.View> android.app.Activity.view(id: Int): T = findViewById<T>(id)!!

    companion object {
        /** This JVM's own folder under target/ (FileProvider keeps its roots for the JVM; another JVM has its own). */
        val storage: File = Files.createTempDirectory(File("target").toPath(), "device-storage").toFile().absoluteFile

        /** An APK-named download and its MD5. */
        val apk = ByteArray(64 * 1024) { (it * 31).toByte() }
        /**
         * %032x pads the hex with leading zeros to 32 digits, which BigInteger's hex form would
         * otherwise drop.
         */
        val md5 = "%032x".format(java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(apk)))

        /**
         * One package entry whose variant_list holds a single build; its version_name is v plus
         * the code, so version 101 gives v101.
         */
        fun variant(pkg: String, variantName: String, versionCode: Long, buildType: String = "release", md5: String = "", url: String = "https://example.invalid/app.apk") =
            JSONObject().put("pkg_name", pkg).put("publisher", "Acme Apps").put("variant_name", variantName)
                .put("variant_list", JSONArray().put(JSONObject().put("name", variantName).put("publisher", "Acme Apps").put("version_code", versionCode)
                    .put("version_name", "v$versionCode").put("build_type", buildType).put("apk_url", url)
                    .put("apk_md5", md5).put("release_date", "2026-12-01")))
    }
}
