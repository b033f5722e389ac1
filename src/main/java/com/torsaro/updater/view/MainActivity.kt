/*
 * Runs the updater's one screen. It builds a presenter over the data-bound layout, reloads local
 * and remote version data on each resume, and turns page actions into downloads, installs,
 * launches, uninstalls and URL opens. On resume it clears the lists, starts the local app load,
 * the mod fetch and the remote config fetch, creates a two-count latch that onDataReady and
 * onFetchComplete count down, and starts a background coroutine with this activity. A notification
 * intent asking for a download either starts it at once or sets pendingDownloadTrigger, and the
 * remoteInfoLiveData observer fires the deferred download once a page exists. A package broadcast
 * receiver, live from onStart to onStop, finishes pending installs after removals and reports
 * finished installs.
 */
package com.torsaro.updater.view

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.data.mods.DataStoreWriter
import app.data.mods.LocalWaDataFetch
import app.eula.coroutines.DeleteUselessApkFileCoroutine
import app.eula.coroutines.FetchAwaitCoroutine
import app.eula.coroutines.MainActivityPresenter
import app.eula.coroutines.RemoteVersionListener
import app.eula.coroutines.PrepareDataCoroutine
import app.eula.coroutines.ViewPagerAdapterListener
import app.remoteconfig.RemoteConfig
import app.remoteconfig.RemoteConfigFetchListener
import app.remoteconfig.RemoteConfigListener
import app.ui.binding.MultiModBinding
import app.update.download.CoroutineScopes
import app.update.download.DownloadHelper
import app.update.download.DownloadResult
import app.update.download.InstallState
import app.update.download.PackageUtils
import app.update.download.PreferenceStore
import app.update.download.UpdaterConfig
import app.updater.model.AppVersionInfo
import app.updater.model.UpdaterViewModel
import app.updater.model.ViewModelFactory
import com.google.android.material.tabs.TabLayout
import com.heymods.gbwa.yowa.waplus.updater.R
import com.torsaro.updater.WaUpdaterApp
import com.torsaro.updater.receiver.PackageStatusReceiver
import com.torsaro.updater.report.Reporter
import com.torsaro.updater.util.UpdateConfigSchedulerReceiver
import com.torsaro.updater.view_model.NewFeaturesRemoteVersionInfo
import com.torsaro.updater.view_model.RemoteVersionInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The activity itself is the data-ready and remote-config callback target. It is handed to
 * DataStore directly, and to the config fetch listener through a WeakReference.
 */
class MainActivity : AppCompatActivity(), app.data.mods.DataReadyListener, RemoteConfigListener {
    val logTag: String = MainActivity::class.java.simpleName

    /**
     * Created in onStart and kept, so onStop detaches the listener from and unregisters the same
     * instance it registered.
     */
    var packageStatusReceiver: PackageStatusReceiver? = null

    /**
     * Assigned in onCreate while the binding is set up. The listeners below read it with null
     * checks, so an action arriving while it is unset does nothing.
     */
    @JvmField
    var presenter: MainActivityPresenter? = null

    /**
     * Built on first access by ViewModelProvider with the shared factory, so the activity and the
     * presenter it creates use the same UpdaterViewModel.
     */
    private val viewModelLazy: kotlin.Lazy<UpdaterViewModel> = kotlin.lazy { ViewModelProvider(this, ViewModelFactory.INSTANCE).get(UpdaterViewModel::class.java) }

    private var binding: MultiModBinding? = null

    val viewModel: UpdaterViewModel
        get() = viewModelLazy.value

    /**
     * Created in onCreate. onResume resets its load flags and starts the local and mod loads
     * through it.
     */
    @JvmField
    var fetchController: app.data.mods.DataStore? = null

    /**
     * Null until the first onResume, which replaces it with a new latch each time. Both count-down
     * sites use ?., so a callback arriving earlier changes nothing.
     */
    var dataReadyLatch: CountDownLatch? = null

    /**
     * Selecting and reselecting a tab both report its position. Unselecting reports nothing.
     */
    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabUnselected(tab: TabLayout.Tab?) {}

        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.position?.let { i -> presenter?.reportTabClick(this@MainActivity, i) }
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
            tab?.position?.let { i -> presenter?.reportTabClick(this@MainActivity, i) }
        }
    }

    /**
     * Handed to the presenter in onCreate, which calls back with page actions. Each action is
     * routed to a dialog, a download, an install, a launch or a URL.
     */
    private val updateActionListener = object : ViewPagerAdapterListener {
        override fun onShowInfo() {
            presenter?.setViewVisible(presenter!!.infoDialog, true)
        }
        override fun onCancelDownload() {
            presenter?.showStopDownloadDialog()
        }

        override fun onShowSettings() {
            presenter?.updateSettingsDialog(true)
        }

        // A remote code at or below the installed one, such as remote 120 against local 120,
        // starts DeleteUselessApkFileCoroutine for that remote info on the main dispatcher. A
        // newer remote code, such as 121, leaves everything alone.
        override fun onNormalPageBound(remoteVersionInfo: RemoteVersionInfo, localVersionInfo: AppVersionInfo) {
            if (remoteVersionInfo.versionCode <= localVersionInfo.versionCode) {
                if (presenter != null) {
                    CoroutineScopes.scope.launch(Dispatchers.Main) {
                        DeleteUselessApkFileCoroutine(remoteVersionInfo).invoke()
                    }
                }
            }
        }

        override fun onInstall(remoteVersionInfo: RemoteVersionInfo) {
            // Installs from the path a download of this version would have written, passing
            // SUCCESS_FILE_EXIST_SKIP_DOWNLOAD as the result code instead of one from a fresh
            // download.
            val file = DownloadHelper.getDestFile(remoteVersionInfo)
            DownloadHelper.installApk(this@MainActivity, remoteVersionInfo, DownloadResult.SUCCESS_FILE_EXIST_SKIP_DOWNLOAD, file.absolutePath)
        }

        override fun onLaunch(localVersionInfo: AppVersionInfo) {
            val context: Context = this@MainActivity
            val packageName = localVersionInfo.pkgName
            try {
                Log.d(PackageUtils.TAG, "launchApplication: $packageName")
                // A null launch intent, returned for a package that is not installed or has no
                // launcher activity, starts nothing. Any exception from the lookup or the start is
                // logged and swallowed.
                val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
                if (launchIntent != null) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    context.startActivity(launchIntent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d(PackageUtils.TAG, "e: $e")
            }
        }

        override fun onDownload(remoteVersionInfo: RemoteVersionInfo) {
            // Only the entry with this fixed app name, and only when the signature check passes,
            // opens the publisher web page. Every other entry goes through triggerUpdate.
            if (remoteVersionInfo.appName == "Official WhatsApp" && PackageUtils.isWhatsAppSignatureValid(this@MainActivity)) {
                openUrl(this@MainActivity, remoteVersionInfo.publisherWeb)
            } else {
                triggerUpdate(remoteVersionInfo)
            }
        }

        // Starts the update for the clicked remote entry, then reports the click under the
        // uninstall event with the remote package name as its target.
        override fun onRemoteVersionClicked(remoteVersionInfo: RemoteVersionInfo, localVersionInfo: AppVersionInfo) {
            triggerUpdate(remoteVersionInfo)
            val params = HashMap<String, String?>()
            params["uninstall_target"] = remoteVersionInfo.pkgName
            Reporter.update_click("uninstall", params)
        }

        override fun onNewFeaturesClicked(remoteVersionInfo: RemoteVersionInfo) {
            // Only new-feature entries act here; any other RemoteVersionInfo is ignored and
            // nothing is reported. The open_web action opens the publisher page, and any other
            // action downloads.
            if (remoteVersionInfo is NewFeaturesRemoteVersionInfo) {
                if (remoteVersionInfo.action == "open_web") {
                    openUrl(this@MainActivity, remoteVersionInfo.publisherWeb)
                } else {
                    triggerUpdate(remoteVersionInfo)
                }
                val hashMap = HashMap<String, String?>()
                val id = remoteVersionInfo.id
                // feature_id is added only when the entry has an id, so the feature report may
                // carry an empty map.
                if (id != null) {
                    hashMap["feature_id"] = id
                }
                Reporter.update_click("feature", hashMap)
            }
        }

        override fun onUpdate(remoteVersionInfo: RemoteVersionInfo, localVersionInfo: AppVersionInfo) {
            // The installed name is used unless it is null or empty, so the web-or-download choice
            // follows the local name while the report uses the remote name.
            val appName = if (localVersionInfo.appName.isNullOrEmpty()) {
                remoteVersionInfo.appName
            } else {
                localVersionInfo.appName
            }
            val url = remoteVersionInfo.publisherWeb
            if (appName == "Official WhatsApp" && PackageUtils.isWhatsAppSignatureValid(this@MainActivity)) {
                openUrl(this@MainActivity, url)
            } else {
                triggerUpdate(remoteVersionInfo)
            }
            Reporter.update_click(remoteVersionInfo.appName, null)
        }
    }

    /**
     * Set by parseDownloadIntent when a notification download cannot start yet, and cleared by the
     * remoteInfoLiveData observer in onCreate when it fires that download.
     */
    var pendingDownloadTrigger = false

    /**
     * Called from onCreate and onNewIntent. Only an intent whose key_command is
     * command_force_trigger_download acts, and each one reports a notification click before the
     * download starts or is deferred.
     */
    fun parseDownloadIntent() {
        Log.d(logTag, "parseDownloadIntent")
        val intent = getIntent()
        if (intent == null || intent.getStringExtra("key_command") != "command_force_trigger_download") {
            return
        }
        Reporter.noti_update("click")
        val remoteInfo = intent.getParcelableExtra<RemoteVersionInfo?>("key_info")
        if (remoteInfo != null && presenter?.currentMod != null) {
            triggerUpdate(remoteInfo)
            return
        }
        Log.d(logTag, "parseDownloadIntent - delay")
        // With no version info in the intent, or no pages yet (a cold start), the download is
        // deferred. The remoteInfoLiveData observer picks it up once the pages are up.
        this.pendingDownloadTrigger = true
    }

    /**
     * Preparation runs on Default, then tabs are rebuilt on Main. versionInfos is copied under its
     * lock, and the latch counts down only when that copy is non-empty.
     */
    override fun onDataReady() {
        CoroutineScopes.scope.launch(Dispatchers.Main) {
            withContext(Dispatchers.Default) {
                PrepareDataCoroutine(this@MainActivity, null).invokeSuspend(Unit)
            }
            presenter?.setupTabs()
            val list = synchronized(viewModel.versionInfos) {
                viewModel.versionInfos.toList()
            }
            if (list.isNotEmpty()) {
                dataReadyLatch?.countDown()
            }
        }
    }

    /**
     * The three remote collections are cleared and refilled in place rather than reassigned. Other
     * mods are merged and tabs rebuilt under the versionInfos lock, so the lock-holding copy in
     * onDataReady sees either the list before the merge or after it.
     */
    override fun onFetchComplete() {
        CoroutineScopes.scope.launch {
            val remoteConfig = RemoteConfig.getModsVersionData()
            viewModel.remoteInfosByName.clear()
            viewModel.remoteInfosByName.putAll(remoteConfig)

            val newFeaturesData = RemoteConfig.getNewFeaturesData()
            viewModel.newFeatureInfos.clear()
            viewModel.newFeatureInfos.addAll(newFeaturesData)

            val blackListData = RemoteConfig.getBlackListData()
            viewModel.pendingPackageNames.clear()
            viewModel.pendingPackageNames.addAll(blackListData)

            synchronized(viewModel.versionInfos) {
                presenter?.addOtherMods(viewModel.versionInfos)
                presenter?.setupTabs()
            }
            dataReadyLatch?.countDown()

            // reschedule the periodic remote config check
            var hours = 24
            try {
                // Reads update_check_duration as a long. A null config object yields -1, and a
                // read that throws keeps the default of 24. For example, a remote value of 12
                // gives hours = 12.
                hours = (RemoteConfig.firebaseConfig?.let { it.getValue("update_check_duration").asLong() } ?: -1L).toInt()
            } catch (ex: Exception) {
                // keep the default interval
            }
            Log.d("RemoteConfigScheduler", "setup - intervalHour: $hours")
            var cancelCurrent: Boolean
            // Persisting the new interval here is what makes the next fetch with the same value
            // take the FLAG_UPDATE_CURRENT path.
            if (hours != UpdaterConfig.getInstance().updateCheckDurationHour) {
                UpdaterConfig.getInstance().updateCheckDurationHour = hours
                cancelCurrent = true
            } else {
                cancelCurrent = false
            }
            // The first alarm is due the interval after now; for example, with 24 hours a fetch at
            // 10:00 arms 10:00 the next day.
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.HOUR_OF_DAY, hours)
            val requestCode = 55665566L
            Log.d("RemoteConfigScheduler", "createPendingIntent - requestCode: $requestCode")
            val intent = Intent(WaUpdaterApp.instance!!, UpdateConfigSchedulerReceiver::class.java)
            // Request code 55665566 identifies this alarm's PendingIntent. FLAG_CANCEL_CURRENT
            // replaces it after an interval change. FLAG_UPDATE_CURRENT keeps or creates it, so
            // with an unchanged interval the alarm is re-armed whether or not one was scheduled
            // (a fresh device or a reboot has none).
            val pendingIntent = PendingIntent.getBroadcast(WaUpdaterApp.instance, requestCode.toInt(), intent,
                    if (cancelCurrent) PendingIntent.FLAG_CANCEL_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT)
            if (pendingIntent != null) {
                val alarm = ContextCompat.getSystemService(WaUpdaterApp.instance!!, AlarmManager::class.java)
                // RTC_WAKEUP fires at wall-clock time even when the device sleeps. setRepeating
                // with an equal PendingIntent replaces an alarm already set, so repeated fetches
                // do not stack alarms. The repeat period equals the first delay.
                alarm?.setRepeating(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, TimeUnit.HOURS.toMillis(hours.toLong()), pendingIntent)
            }
        }
    }

    /**
     * Only logs the result; no request code is acted on here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(logTag, "onActivityResult - requestCode: $requestCode, resultCode: $resultCode, data: $data")
    }

    /**
     * Each press closes at most one thing, in this order: a visible settings dialog, else a
     * visible info dialog, else the stop-download prompt while the current version downloads. The
     * default back runs only when none applies.
     */
    override fun onBackPressed() {
        var handled = false
        val presenter = presenter
        if (presenter != null) {
            val settingsDialog = presenter.settingsDialog
            if (settingsDialog != null && settingsDialog.visibility == View.VISIBLE) presenter.setViewVisible(settingsDialog, false).also { handled = true } else presenter.infoDialog?.let { if (it.visibility == View.VISIBLE) presenter.setViewVisible(it, false).also { handled = true } }
            // isDownloading is checked only when no dialog was closed, so a press that hides a
            // dialog never also shows the stop prompt.
            if (!handled && DownloadHelper.isDownloading(presenter.currentVersionInfo)) presenter.showStopDownloadDialog().also { handled = true }
        }
        if (!handled) {
            super.onBackPressed()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // This runs before the presenter and the pages exist, so a download is deferred until
        // refreshTabs emits the shown page's remote info.
        parseDownloadIntent()

        // The saved channel falls back to release when the key or the preferences object is
        // missing. It is wrapped in an observable and set on the view model before the layout
        // binds.
        val channel = app.updater.model.ObservableString()
        channel.value = PreferenceStore.preferences?.getString("selected_channel", "release") ?: "release"
        channel.notifyPropertyChanged(5)
        viewModel.channelLiveData.value = channel
        viewModel.remoteInfoLiveData.observe(this, androidx.lifecycle.Observer{
            // The intent's version, else (null) the current remoteInfoLiveData value, once a page
            // is up. The flag is cleared first so the deferred download fires once.
            newVersion -> if (pendingDownloadTrigger && presenter?.currentMod != null) {
                Log.d(logTag, "triggerDownloadApk")
                pendingDownloadTrigger = false
                triggerUpdate(intent.getParcelableExtra("key_info"))
            }
        })
        // The layout is inflated after the view model and observer exist. The presenter takes the
        // binding and all three listeners; uninstallListener, declared below, is a property set at
        // construction, so it is already initialized here.
        binding = DataBindingUtil.setContentView<MultiModBinding>(this, R.layout.activity_main)

        binding?.let { multiModBinding ->
            multiModBinding.setDialogModel(viewModel)
            multiModBinding.setViewModel(MainActivityPresenter(this, viewModel, multiModBinding, tabSelectedListener, updateActionListener, uninstallListener).also {
                presenter = it
            })
        }
        fetchController = app.data.mods.DataStore(this)
        // Changes to remoteVersionLiveData drive the download dialog through an observer tied to
        // this activity's lifecycle.
        viewModel.remoteVersionLiveData.observe(this, app.eula.coroutines.DownloadDialogObserver<RemoteVersionInfo>(this))

        // Reads the channel again with the same release fallback, only to report it.
        val channelType = PreferenceStore.preferences?.getString("selected_channel", "release") ?: "release"
        Reporter.channel_status(channelType)
    }

    /**
     * Opens the system uninstall screen for the selected package through ACTION_DELETE with a
     * package: URI. A null selection does nothing.
     */
    private val uninstallListener = object : RemoteVersionListener {
        override fun onRemoteVersionSelected(remoteVersionInfo: RemoteVersionInfo?) {
            if (remoteVersionInfo != null) {
                val packageName = remoteVersionInfo.pkgName
                val intent = Intent("android.intent.action.DELETE")
                intent.data = Uri.parse("package:$packageName")
                startActivity(intent)
            }
        }
    }

    /**
     * setIntent must run first, because parseDownloadIntent and the deferred observer both read
     * the key_info extra through getIntent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        parseDownloadIntent()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 100, with its first permission granted, retries the download for the
        // presenter's current version. A denial or any other code does nothing.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 100) {
            val version = presenter?.currentVersionInfo
            if (version != null) {
                triggerUpdate(version)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The loading bar is shown before the reloads below start.
        presenter?.let { presenter ->
            presenter.setViewVisible(presenter.loadingProgressBar, true)
        }
        // The latch needs two count-downs per resume: one from onFetchComplete and one from
        // onDataReady. The local path counts down only when versionInfos is non-empty,
        // so with no local data it never reaches zero.
        dataReadyLatch = CountDownLatch(2)

        // versionInfos is emptied and the store's waLoaded/modsLoaded flags are reset on every
        // resume, so local and mod data are rebuilt from scratch each time.
        synchronized(viewModel.versionInfos) {
            viewModel.versionInfos.clear()
        }
        fetchController?.let { controller ->
            controller.waLoaded = false
            controller.modsLoaded = false
            CoroutineScopes.scope.launch(Dispatchers.Main) {
                LocalWaDataFetch(controller).getLocalWaData()
            }
            val modsFetcher = controller.modsFetcher
            modsFetcher.listener = DataStoreWriter(controller)
            modsFetcher.fetchAllMods()
        }
        viewModel.remoteInfosByName.clear()
        // The fetch listener holds the activity weakly, so a fetch finishing after the activity is
        // gone does not keep it in memory.
        val weakRef = WeakReference(this)
        Log.d("RemoteConfig", "fetch - start")
        RemoteConfig.firebaseConfig?.let { config ->
            config.fetchAndActivate()?.let { task ->
                task.addOnCompleteListener(RemoteConfigFetchListener(weakRef))?:Unit
            }?:Unit
        }
        // Started last, once the latch, the cleared lists and all loads are in place, on a
        // background dispatcher.
        CoroutineScopes.scope.launch(Dispatchers.Default) {
            FetchAwaitCoroutine(this@MainActivity).run()
        }
    }

    override fun onStart() {
        super.onStart()
        // A new receiver is made on each start. Its callbacks act only between onStart and onStop.
        val receiver = PackageStatusReceiver()
        packageStatusReceiver = receiver
        receiver.listener = object : updater.download.callback.DownloadCallback {
            override fun onPackageRemoved(packageName: String) {
                Log.d(logTag, "onPackageRemoved - packageName: $packageName")
                // The install step runs only if the package is really gone, so a removal broadcast
                // for a package still installed does nothing. The last download is installed only
                // when its package matches the removed one.
                if (!PackageUtils.isPackageInstalled(this@MainActivity, packageName)) {
                    val presenter = presenter
                    if (presenter != null) {
                        Log.d("MainActivityPresenter", "installLatestDownloadApk - $packageName")
                        val downloadRecord = presenter.lastResult
                        if (downloadRecord != null) {
                            val versionInfo = downloadRecord.remoteInfo
                            if (versionInfo != null && packageName == versionInfo.pkgName) {
                                DownloadHelper.installApk(presenter.activity, versionInfo, downloadRecord.errorCode, downloadRecord.destFilePath)
                            }
                        }
                    }
                }
            }

            override fun onPackageAdded(packageName: String) {
                Log.d(logTag, "onPackageAdded - packageName: $packageName")
                Log.d(InstallState.TAG, "checkInstallComplete - packageName: $packageName, selectedPackageName: ${InstallState.packageName}")
                // Only the awaited package reports install completion. Resetting the name and code
                // afterwards stops a later add of the same package from reporting again.
                if (packageName == InstallState.packageName) {
                    Reporter.key_install_end("end", InstallState.installedVersionCode)
                    InstallState.packageName = ""
                    InstallState.installedVersionCode = 0L
                }
            }
        }
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_PACKAGE_ADDED)
            addAction(Intent.ACTION_PACKAGE_REMOVED)
            addDataScheme("package")
        }
        registerReceiver(packageStatusReceiver, filter)
    }

    override fun onStop() {
        super.onStop()
        // Undoes onStart's registration of the same receiver and drops its listener.
        packageStatusReceiver?.let { receiver ->
            receiver.listener = null
            unregisterReceiver(packageStatusReceiver)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (presenter != null && hasFocus) {
            val decorView = getWindow().getDecorView()
            // On each focus gain, once the presenter exists, the layout-stable, layout-fullscreen
            // and fullscreen flags are set again and the action bar is hidden.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN)
            supportActionBar?.hide()
        }
    }

    /**
     * A null argument falls back to the view model's current remote info. The download is
     * requested only with a current mod and a non-empty package name, so a null argument with no
     * emitted value does nothing. The presenter is passed weakly.
     */
    fun triggerUpdate(remoteVersionInfo: RemoteVersionInfo?) {
        val currentMod = presenter?.currentMod
        val versionInfo = remoteVersionInfo ?: viewModel.remoteInfoLiveData.value
        val pkgName = versionInfo?.pkgName
        Log.d(logTag, "local: $currentMod, remote: $remoteVersionInfo, pkgName: $versionInfo")
        if (currentMod != null && versionInfo != null && pkgName != null && pkgName.isNotEmpty()) {
            DownloadHelper.requestDownloadService(this, currentMod, versionInfo, pkgName, WeakReference(presenter))
        }
    }

    companion object {
        const val defaultTabIndex: Int = 0

        /**
         * Any failure to start the view intent, such as no app that can handle the URL, is printed
         * and ignored.
         */
        fun openUrl(context: Context, url: String?) {
            try {
                context.startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
