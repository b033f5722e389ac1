/*
 * Runs the app's one-time setup when the process starts. It publishes itself as instance, hands
 * the preferences and remote-config objects to their holders, starts analytics, and last starts
 * dependency injection with AppModule.
 */
package com.torsaro.updater

import android.app.Application
import android.util.Log
import app.AnalyticsConfig
import app.AnalyticsLogger
import app.analytics.AnalyticsReporter
import app.di.AppModule
import app.remoteconfig.RemoteConfig
import app.update.download.PreferenceStore
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.heymods.gbwa.yowa.waplus.updater.R
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import java.util.concurrent.Executors

class WaUpdaterApp : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
        PreferenceStore.preferences = getSharedPreferences("updater", MODE_PRIVATE)
        RemoteConfig.firebaseConfig = FirebaseRemoteConfig.getInstance()
        AnalyticsReporter.getInstance().init(AnalyticsConfig().apply {
            // A single worker thread sends analytics events off the main thread, in the order they
            // were reported.
            executor = Executors.newSingleThreadExecutor()
            context = this@WaUpdaterApp
            // Only bit 1 is set, so per the bit layout in AnalyticsConfig only the Firebase path
            // is on, even though all three use flags are true.
            enabledServices = 1
            useFirebase = true
            useFlurry = true
            useUmeng = true
            flurryApiKey = getString(R.string.flurry_api_key)
            umengAppKey = getString(R.string.umeng_app_key)
            umengChannel = "release"
            logger = object : AnalyticsLogger {
                override fun isEnabled() = true
                override fun log(tag: String, msg: String) {
                    Log.d(tag, msg)
                }
            }
        })
        // Koin can be started only once per process; AppTest calls stopKoin after each test so
        // that the next application instance can start it again.
        startKoin {
            androidContext(this@WaUpdaterApp)
            modules(AppModule.module)
        }
    }

    companion object {
        @JvmField
        var instance: WaUpdaterApp? = null
    }
}
