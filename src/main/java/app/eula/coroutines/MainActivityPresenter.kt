/*
 * Drives the updater screen. The constructor looks up the progress bars, dialogs, tabs and pager
 * in the activity and sets their starting visibility. The DownloadEventListener callbacks then
 * move the download bar and each page's progress button through the network check, pre-download,
 * progress and result stages. setupTabs builds one tab per local version entry, plus an optional
 * new-features tab, and creates the pager adapter. refreshTabs then pairs each entry with a remote
 * version for the selected channel, fills the adapter and may start one automatic download.
 * setupTabs must run first, because pagerAdapter stays null until then, and refreshTabs,
 * currentMod and currentVersionInfo all read it.
 */
package app.eula.coroutines

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager
import com.dd.CircularProgressButton
import com.google.android.material.tabs.TabLayout
import com.heymods.gbwa.yowa.waplus.updater.R
import com.torsaro.updater.WaUpdaterApp
import com.torsaro.updater.report.Reporter
import com.torsaro.updater.view_model.NewFeaturesRemoteVersionInfo
import com.torsaro.updater.view_model.RemoteVersionInfo
import com.torsaro.updater.view_model.WaVersionInfo
import app.update.download.BuildFlags
import app.update.download.DownloadEventListener
import app.update.download.DownloadHelper
import app.update.download.DownloadResult
import app.update.download.DownloadToken
import app.update.download.EncodedStrings
import app.update.download.ModVersionChecker
import app.update.download.NotificationHelper
import app.update.download.PackageUtils
import app.update.download.PreferenceStore
import app.update.download.UpdateCheckCallback
import app.update.download.UpdaterConfig
import app.update.download.CoroutineScopes
import app.remoteconfig.RemoteConfig
import app.ui.binding.MultiModBinding
import app.updater.model.AppVersionInfo
import app.updater.model.DownloadingData
import app.updater.model.ObservableString
import app.updater.model.UpdateState
import app.updater.model.UpdaterViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.security.MessageDigest
import java.text.NumberFormat
import java.util.ArrayList
import java.util.HashMap

/**
 * binding is nullable, and every download-dialog update is skipped when it is null.
 */
class MainActivityPresenter(
    val activity: Activity,
    private val viewModel: UpdaterViewModel,
    @JvmField val binding: MultiModBinding?,
    private val tabSelectedListener: TabLayout.OnTabSelectedListener,
    private val viewPagerAdapterListener: ViewPagerAdapterListener,
    private val presenterListener: RemoteVersionListener
) : DownloadEventListener {
    /**
     * All view fields are filled once in init from the activity layout and stay null if an id is
     * missing; setViewVisible and the safe calls tolerate that.
     */
    var loadingProgressBar: View? = null
    private var downloadingProgressBar: ViewGroup? = null
    @JvmField
    var settingsDialog: ViewGroup? = null
    @JvmField
    var infoDialog: ViewGroup? = null
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null
    private var pagerAdapter: ViewPagerAdapter? = null

    /**
     * Set by onPreDownload and cleared by the stop dialog's confirm button. A newer download
     * replaces it, so only the latest token can be stopped from the dialog.
     */
    private var pendingToken: DownloadToken? = null
    /**
     * Overwritten on every download result, so it only holds the most recent one.
     */
    var lastResult: DownloadResultHolder? = null
    private val emptyText = ""

    init {
        loadingProgressBar = activity.findViewById(R.id.loading_progress_bar)
        downloadingProgressBar = activity.findViewById(R.id.downloading_progress_bar)
        settingsDialog = activity.findViewById(R.id.settings_dialog)
        infoDialog = activity.findViewById(R.id.info_dialog)
        infoDialog?.findViewById<TextView>(R.id.sub_title)?.apply {
            // Appends a fixed version suffix to the app name, e.g. "<app_name> V1.8.0".
            text = "${this.context.resources.getString(R.string.app_name)} V1.8.0"
        }
        tabLayout = activity.findViewById(R.id.multi_mod_tab)
        viewPager = activity.findViewById(R.id.multi_mod_viewpager)
        setViewVisible(loadingProgressBar, true)
        setViewVisible(downloadingProgressBar, false)
        // Besides hiding the settings panel, this also syncs its radio buttons and checkbox with
        // the current channel and config.
        updateSettingsDialog(false)
        setViewVisible(tabLayout, false)
    }

    override fun onCheckInternet(remoteInfo: RemoteVersionInfo) {
        setViewVisible(downloadingProgressBar, true)
        binding?.downloadDialog?.apply {
            percentage.text = getString(R.string.checking_network)
            // Progress and max of 0 show an empty bar while the network is checked, before any
            // size is known.
            progressBar.progress = 0
            progressBar.max = 0
            downloadProgress.text = emptyText
        }
    }

    override fun onCheckInternetDone(isConnected: Boolean) {
        // When connected the download bar stays up for the download; onDownloadResult hides it.
        if (!isConnected) {
            setViewVisible(downloadingProgressBar, false)
        }
    }

    override fun onDownloadResult(
        token: DownloadToken, remoteVersionInfo: RemoteVersionInfo, result: DownloadResult, message: String?, path: String?
    ) {
        Log.d("MainActivityPresenter", "onPostDownload - $token, remote.pkgName: ${remoteVersionInfo.pkgName}")

        lastResult = DownloadResultHolder(token, remoteVersionInfo, result, path)

        // checkApk receives NOOP as the message callback and STARTER as the completion callback.
        // Invoking STARTER launches WrongMd5ToastCoroutine on the main dispatcher.
        val onMsg = ModeLambda.NOOP
        val onComplete = ModeLambda.STARTER

        DownloadHelper.checkApk(remoteVersionInfo, result, path, onMsg, onComplete)
        
        CoroutineScopes.scope.launch(Dispatchers.Main) { 
            setViewVisible(loadingProgressBar, false)
            setViewVisible(downloadingProgressBar, false)
            // Any result code of 1 or more marks the page's button finished (100); anything lower
            // marks it failed (-1), e.g. code 0 gives -1.
            setPageProgress(remoteVersionInfo, if (result.code >= 1) 100 else -1)
        }

        val installed = PackageUtils.isPackageInstalled(WaUpdaterApp.instance, remoteVersionInfo.pkgName)
        val remotePkgName = remoteVersionInfo.pkgName
        // False when no local entry has this package name.
        val packageIsOtherMod = viewModel.versionInfos.find { it.pkgName == remotePkgName }?.isOtherMod() ?: false
        // Counts as official only when the package is com.whatsapp and the signature check also
        // passes.
        val packageIsOfficialWhatsApp = ("com.whatsapp" == remoteVersionInfo.pkgName) &&
                PackageUtils.isWhatsAppSignatureValid(WaUpdaterApp.instance)
        Log.d("MainActivityPresenter", "onPostDownload - packageInstalled: $installed, packageIsOtherMod: $packageIsOtherMod, packageIsOfficialWhatsApp: $packageIsOfficialWhatsApp")
        // An installed other mod or official app is not installed over. Instead its remote info is
        // selected and its package name is stored under "uninstall_app_pck_name". Every other case
        // either installs the APK or only posts a notification, depending on useDownloadService.
        if (installed && (packageIsOtherMod || packageIsOfficialWhatsApp)) {
            CoroutineScopes.scope.launch(Dispatchers.Main) {
                presenterListener.onRemoteVersionSelected(remoteVersionInfo)
                val pkgName = remoteVersionInfo.pkgName
                PreferenceStore.preferences?.edit()?.putString("uninstall_app_pck_name", pkgName)?.apply()
            }
        } else {
            if (BuildFlags.useDownloadService) {
                DownloadHelper.installApk(activity, remoteVersionInfo, result, path)
            } else {
                NotificationHelper.showInstalledNotification(activity, remoteVersionInfo)
            }
        }
    }

    override fun onPreDownload(token: DownloadToken, remoteVersionInfo: RemoteVersionInfo?) {
        Log.d("MainActivityPresenter", "onPreDownload - $token")
        // Remembered so that showStopDownloadDialog can find this download in
        // DownloadHelper.downloadingMap.
        pendingToken = token
        viewModel.progressLiveData.value = 0
        setViewVisible(downloadingProgressBar, true)
        CoroutineScopes.scope.launch(Dispatchers.Main) {
            remoteVersionInfo?.let {
                viewModel.remoteVersionLiveData.value = it
            }
        }
    }

    override fun onDownloadProgress(
        token: DownloadToken, remoteVersionInfo: RemoteVersionInfo, total: Long, downloaded: Long, progress: Int
    ) {
        // The downloaded byte count is derived from the percentage instead of the downloaded
        // argument. For example, progress 40 with total 50_000_000 gives 20_000_000; the product
        // is a Long because total is a Long.
        val data = DownloadingData(progress, progress * total / 100, total)
        CoroutineScopes.scope.launch(Dispatchers.Main) {
            updateProgress(data)
            setPageProgress(remoteVersionInfo, progress)
        }
    }

    /** The page's button follows its download; its click listener acts on 100 (finished) and -1 (failed). */
    private fun setPageProgress(remoteVersionInfo: RemoteVersionInfo, progress: Int) {
        // pageViews maps a remote info to a weak view reference. Nothing happens when the adapter
        // is null, the page has no entry or the view was collected.
        pagerAdapter?.pageViews?.get(remoteVersionInfo)?.get()?.findViewById<CircularProgressButton>(R.id.progress_button)?.progress = progress
    }

    /**
     * Removing existing OTHER_MOD entries first means repeated calls rebuild them instead of
     * adding duplicates.
     */
    fun addOtherMods(versionInfos: MutableList<AppVersionInfo>) {
        // remove other mods if any
        val otherMods = versionInfos.filter { it.isOtherMod() }
        versionInfos.removeAll(otherMods)

        // re add installed packages whose signature is not one of the known ones
        val pkgNames = viewModel.pendingPackageNames.takeIf { it.isNotEmpty() } ?: listOf(
            "com.gbwhatsapp", "com.yowhatsapp",
            "com.whatsapp", "com.fmwhatsapp",
            "com.aero", "com.aerolla"
        )
        pkgNames.forEach { pkgName ->
            if (PackageUtils.isPackageInstalled(WaUpdaterApp.instance, pkgName)) {
                val context = WaUpdaterApp.instance
                val encodedValues = EncodedStrings.encodedValues
                val signature = try {
                    val signatures = context?.packageManager
                        ?.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES)
                        ?.signatures
                    if (signatures != null && signatures.isNotEmpty()) {
                        // SHA digest of only the first signing certificate, Base64-encoded with
                        // the DEFAULT flag, which ends the text with a line break. Entries in
                        // encodedValues must match that exact form.
                        val digest = MessageDigest.getInstance("SHA")
                        digest.update(signatures[0].toByteArray())
                        Base64.encodeToString(digest.digest(), Base64.DEFAULT)
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    // Any lookup failure yields a null signature, which is then treated as
                    // unknown.
                    null
                }
                // A missing or empty signature counts as unknown, so such a package is always
                // added as an other mod.
                val knownSignature = if (TextUtils.isEmpty(signature)) false else encodedValues.contains(signature)
                if (!knownSignature) {
                    versionInfos.add(AppVersionInfo().apply {
                        updateState = UpdateState.OTHER_MOD
                        // The label falls back to "" when the app instance is null or the package
                        // vanished after the installed check.
                        appName = WaUpdaterApp.instance?.packageManager?.let { packageManager ->
                            val applicationInfo = try {
                                packageManager.getApplicationInfo(pkgName, 0)
                            } catch (e: PackageManager.NameNotFoundException) {
                                null
                            }
                            applicationInfo?.let { packageManager.getApplicationLabel(it)?.toString() } ?: ""
                        } ?: ""
                        this.pkgName = pkgName
                    })
                }
            }
        }
    }

    /**
     * Both getters resolve the pager's current page through the adapter and return null before
     * setupTabs has created it.
     */
    val currentMod: AppVersionInfo?
        get() {
            return viewPager?.currentItem?.let { pagerAdapter?.getLocalVersionInfo(it) }
        }
    val currentVersionInfo: RemoteVersionInfo?
        get() {
            return viewPager?.currentItem?.let { pagerAdapter?.getRemoteVersionInfo(it) }
        }

    /**
     * Returns "" instead of throwing when the application instance is not available.
     */
    fun getString(resId: Int, vararg formatArgs: String): String {
        return WaUpdaterApp.instance?.resources?.getString(resId, *formatArgs) ?: ""
    }

    fun showStopDownloadDialog() {
        val dialogView = activity.layoutInflater.inflate(R.layout.layout_dialog_stop_download_confirm, null)
        val builder = AlertDialog.Builder(activity)
        builder.setView(dialogView)
        val dialog = builder.create()

        // Cancels every live call of the pending download. Only if at least one call had already
        // executed and the remote info is still reachable is the end reported as FAIL_USER_CANCEL
        // through the task's own listener. The token is cleared and the bar hidden in all cases,
        // even when no task was found.
        dialogView.findViewById<AppCompatTextView?>(R.id.btn_confirm)?.setOnClickListener {
            dialog.dismiss()
            pendingToken?.let { token ->
                Log.d("DownloadHelper", "stopDownload - token:$token")
                val task = DownloadHelper.downloadingMap[token]
                if (task != null) {
                    var hasExecuted = false
                    for ((taskId, callRef) in task.callbacks) {
                        // Calls whose weak reference was collected are skipped and do not count
                        // toward hasExecuted.
                        val call = callRef.get() ?: continue
                        Log.d("DownloadHelper", "stopDownload - taskId: $taskId, isCanceled: ${call.isCanceled}, isExecuted: ${call.isExecuted}")
                        if (!call.isCanceled) {
                            call.cancel()
                        }
                        hasExecuted = hasExecuted || call.isExecuted
                    }
                    val remote = task.remoteInfo.get()
                    Log.d("DownloadHelper", "stopDownload - hasExecuted:$hasExecuted, remote: $remote")
                    if (hasExecuted && remote != null) {
                        task.listener?.let {
                            DownloadHelper.notifyDownloadEnd(token, remote, DownloadResult.FAIL_USER_CANCEL, "user_cancel", it)
                        }
                    }
                }
            }
            pendingToken = null
            setViewVisible(downloadingProgressBar, false)
        }

        dialogView.findViewById<AppCompatTextView>(R.id.btn_cancel)?.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    fun hideSettingsDialog() {
        setViewVisible(settingsDialog, false)
    }

    fun reportTabClick(context: Context, pos: Int) {
        val remoteAppName = pagerAdapter?.getRemoteVersionInfo(pos)?.appName
        val localVersionInfo = pagerAdapter?.getLocalVersionInfo(pos)
        var remoteVersionInfo = pagerAdapter?.getRemoteVersionInfo(pos)

        // Publishes the clicked page's pair to the view model before reporting, so observers see
        // the selection even if reporting fails.
        viewModel.versionInfoLiveData.value = localVersionInfo
        viewModel.remoteInfoLiveData.value = remoteVersionInfo

        var tabName = remoteAppName
        val params = HashMap<String, String>()
        if (localVersionInfo != null) {
            if (localVersionInfo.updateState == UpdateState.NEW_FEATURES) {
                (remoteVersionInfo as NewFeaturesRemoteVersionInfo).id?.let {
                    params["feature_id"] = it
                }
                tabName = "feature"
            } else if (localVersionInfo.isOtherMod()) {
                // other mods report their package name and installed version name and code
                tabName = "${localVersionInfo.pkgName}_c"
                val packageName = localVersionInfo.pkgName
                // Each lookup that fails leaves its part empty, so a missing package reports only
                // the "_" separator with empty sides.
                val versionName = try {
                    context.packageManager.getPackageInfo(packageName, 0).versionName
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    ""
                }
                var versionCode = ""
                try {
                    versionCode = "${context.packageManager.getPackageInfo(packageName, 0).versionCode}"
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
                // For example, versionName "2.23.1" and versionCode 231 give "2.23.1_231".
                params["cmp_ver"] = versionName + "_" + versionCode
            }
        }
        Reporter.tab_click(tabName, params)
    }

    fun setupTabs() {
        val versionInfos = viewModel.versionInfos
        val tl = tabLayout
        if (tl != null) {
            // Tabs are rebuilt from scratch on every call, so existing tabs are not reused.
            tl.removeAllTabs()
            val inflater = LayoutInflater.from(WaUpdaterApp.instance)
            versionInfos.forEachIndexed { _, versionInfo ->
                val tabView = inflater.inflate(R.layout.multi_tab_view, null, false)
                // The cast assumes every entry in versionInfos is a WaVersionInfo; any other type
                // throws here.
                val tabRemoteInfo = versionInfo as WaVersionInfo
                tabView.findViewById<TextView?>(R.id.mod_name)?.let {
                    it.text = tabRemoteInfo.appName
                    it.tag = tabRemoteInfo
                }
                tabView.findViewById<ImageView>(R.id.update_red_dot)?.let { updateRedDot ->
                    val remoteList = viewModel.remoteInfosByName
                    val selectedChannel = PreferenceStore.preferences?.getString("selected_channel", "release") ?: "release"
                    // The red dot appears only when the remote entry found for the selected
                    // channel (default "release") has a strictly higher versionCode than the local
                    // one.
                    val filteredRemote = RemoteConfig.findVersionInfo(
                        remoteList, selectedChannel, tabRemoteInfo.publisher, tabRemoteInfo.appName, tabRemoteInfo.pkgName
                    )
                    val checkUpdate = filteredRemote != null && filteredRemote.versionCode > tabRemoteInfo.versionCode
                    updateRedDot.visibility = if (checkUpdate) View.VISIBLE else View.INVISIBLE
                }
                tl.newTab().apply {
                    customView = tabView
                    // Only the first tab added is selected, because tabCount is 0 just for it.
                    tl.addTab(this, tl.tabCount == 0)
                }
            }
            // The extra tab has no matching entry in versionInfos, so it gets no red dot or tag.
            if (shouldShowNewFeaturesTab()) {
                val tabView = inflater.inflate(R.layout.multi_tab_view, null, false)
                tabView.findViewById<TextView?>(R.id.mod_name)?.text =
                    "\uD83D\uDD25${getString(R.string.new_features)}"
                tl.newTab().apply {
                    customView = tabView
                    tl.addTab(this, tl.tabCount == 0)
                }
            }
            // adds the listener only if it is not registered yet
            tl.addOnTabSelectedListener(tabSelectedListener)
        }
        setViewVisible(tabLayout, true)
        // A fresh adapter starts with empty lists; refreshTabs fills them. Replacing the adapter
        // drops any page views the old one held.
        pagerAdapter = ViewPagerAdapter(WaUpdaterApp.instance!!.applicationContext, viewPagerAdapterListener)
        viewPager?.adapter = pagerAdapter
        // The two listeners keep the pager page and the selected tab in step in both directions.
        viewPager?.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout?.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(viewPager))
    }

    private fun shouldShowNewFeaturesTab(): Boolean {
        val versionInfos = viewModel.versionInfos
        // True only for a single entry named "Official WhatsApp" with a valid signature, and only
        // when the first new-features info has its show flag set.
        if (versionInfos.size == 1 && "Official WhatsApp" == versionInfos.first().appName &&
            PackageUtils.isWhatsAppSignatureValid(WaUpdaterApp.instance)) {
            val showNewFeatures = viewModel.newFeatureInfos.getOrNull(0)?.show ?: false
            if (showNewFeatures) return true
        }
        return false
    }

    fun refreshTabs() {
        // The snapshot is taken under the list's lock and is used only for the emptiness check
        // below.
        val synchronizedVerList = synchronized(viewModel.versionInfos) {
            viewModel.versionInfos.toList()
        }
        val remotes = viewModel.remoteInfosByName
        if (remotes.isNullOrEmpty() || synchronizedVerList.isEmpty()) {
            // Returning early leaves the loading bar visible and the adapter unchanged.
            return
        }
        // Copied so that the new-features entry can be appended without changing
        // viewModel.versionInfos.
        val newVerList = ArrayList(viewModel.versionInfos)
        val newRemoteList: MutableList<RemoteVersionInfo> = ArrayList()
        // The channel comes from the view model first, then the stored preference, then "release".
        val selectedChannel = viewModel.channelLiveData.value?.value ?: run {
            PreferenceStore.preferences?.getString("selected_channel", "release") ?: "release"
        }
        for (item in newVerList) {
            // only normal entries are matched by publisher and name, the others by package name
            val rmtVerInfo = if (item.updateState == UpdateState.NORMAL) RemoteConfig.findVersionInfo(
                remotes, selectedChannel, item.publisher, item.appName, item.pkgName
            ) else RemoteConfig.findVersionInfoByPkg(remotes, selectedChannel, item.pkgName)
            // A blank placeholder keeps both lists the same length and index-aligned, which the
            // auto-download loop relies on.
            newRemoteList.add(rmtVerInfo ?: RemoteVersionInfo())
        }
        if (shouldShowNewFeaturesTab()) {
            newVerList.add(AppVersionInfo().apply {
                updateState = UpdateState.NEW_FEATURES
            })
            newRemoteList.add(viewModel.newFeatureInfos.getOrNull(0) ?: NewFeaturesRemoteVersionInfo())
        }
        // Before setupTabs the adapter is null and the computed lists are discarded.
        pagerAdapter?.let {
            it.localVersionInfoList.clear()
            it.localVersionInfoList.addAll(newVerList)
            it.remoteVersionInfoList.clear()
            it.remoteVersionInfoList.addAll(newRemoteList)
            it.notifyDataSetChanged()
        }
        // the shown page's remote info, as a tab click sets it (a deferred download waits for it)
        viewModel.remoteInfoLiveData.value = currentVersionInfo
        val canAutoDownload = DownloadHelper.canAutoDownload()
        Log.d("MainActivityPresenter", "checkToAutoDownload - canAutoDownload: $canAutoDownload")
        if (canAutoDownload) {
            // only the first promoted entry with a newer remote version is downloaded
            for ((i, verInfo) in newVerList.withIndex()) {
                if (verInfo.updateState == UpdateState.DOWNLOAD_PROMOTION) {
                    val remoteInfo = newRemoteList[i]
                    val pkgName = remoteInfo.pkgName
                    Log.d("MainActivityPresenter", "local.versionCode: ${verInfo.versionCode}," +
                            " remote: ${remoteInfo.versionCode}, pkgName: $pkgName, ")
                    // For example, local 100 and remote 105 start a download; equal codes or a
                    // missing package name are skipped and the loop continues.
                    if (!pkgName.isNullOrEmpty() && remoteInfo.versionCode > verInfo.versionCode) {
                        // The presenter is passed weakly, so the download service does not keep it
                        // alive.
                        DownloadHelper.requestDownloadService(activity, verInfo, remoteInfo, pkgName, WeakReference(this))
                        break
                    }
                }
            }
        }
        // Only reached when both lists were non-empty; the early return above skips it.
        setViewVisible(loadingProgressBar, false)
    }

    fun updateProgress(info: DownloadingData) {
        binding?.run {
            // An unknown or zero total shows the "updating" text with an empty bar instead of
            // dividing by zero.
            if (info.totalFileSize <= 0) {
                downloadDialog.percentage.text = getString(R.string.updating)
                downloadDialog.progressBar.progress = 0
                downloadDialog.progressBar.max = 0
                downloadDialog.downloadProgress.text = this@MainActivityPresenter.emptyText
                return
            }
            // For example, 20_000_000 of 50_000_000 gives 0.4, which is formatted as "40%".
            val percent = info.downloadedFileSize / info.totalFileSize.toDouble()
            downloadDialog.percentage.text = NumberFormat.getPercentInstance().apply {
                minimumFractionDigits = 0
            }.format(percent)
            downloadDialog.progressBar.max = info.totalFileSize.toInt()
            downloadDialog.progressBar.progress = info.downloadedFileSize.toInt()
            downloadDialog.downloadProgress.text = "${
                android.text.format.Formatter.formatFileSize(downloadDialog.downloadProgress.context,
                    info.downloadedFileSize
                )
            }/${
                android.text.format.Formatter.formatFileSize(downloadDialog.downloadProgress.context,
                    info.totalFileSize
                )
            }"
        }
    }

    fun updateSettingsDialog(isVisible: Boolean) {
        setViewVisible(settingsDialog, isVisible)
        // channel config
        settingsDialog?.findViewById<RadioGroup?>(R.id.radio_group_select_channel)?.let {
            // Any channel other than "beta", including null, checks the stable button.
            it.check(if ("beta" == viewModel.channelLiveData.value?.value) {
                R.id.beta_btn
            } else {
                R.id.stable_btn
            })
        }
        //auto download config
        settingsDialog?.findViewById<CheckBox?>(R.id.cb_auto_download)?.let {
            it.isChecked = UpdaterConfig.getInstance().autoDownloadEnabled
        }
        settingsDialog?.findViewById<RadioGroup?>(R.id.radio_group_auto_download)?.let {
            // Any auto-download mode other than "wifi" checks the mobile-data button.
            it.check(if ("wifi" == UpdaterConfig.getInstance().autoDownloadBy) {
                R.id.via_wifi_btn
            } else {
                R.id.via_mobile_data_btn
            })
        }
    }

    fun onChannelChanged(value: String) {
        Reporter.channel_change(value)
        // Updates the existing ObservableString in place, or creates one and stores it, and
        // notifies bound views in both cases.
        viewModel.channelLiveData.let {
            it.value?.apply {
                this.value = value
                this.notifyPropertyChanged(5)
            } ?: ObservableString().apply {
                this.value = value
                this.notifyPropertyChanged(5)
                it.value = this
            }
        }
        setViewVisible(loadingProgressBar, true)
        // Stored before refreshTabs so later sessions fall back to this channel. refreshTabs
        // itself reads the view model value set above.
        PreferenceStore.preferences?.edit()?.putString("selected_channel", value)?.apply()

        refreshTabs()

        // check mod version
        val versionChecker = ModVersionChecker()
        // Runs after refreshTabs so currentMod reflects the rebuilt pages. A notification is
        // posted only when an upgrade is reported.
        versionChecker.hasNewVersion(currentMod, object : UpdateCheckCallback {
            override fun onNeedUpgrade(local: AppVersionInfo, remote: RemoteVersionInfo) {
                WaUpdaterApp.instance?.applicationContext?.let {
                    NotificationHelper.showDownloadNotification(it, remote)
                }
            }
        })
    }

    fun setViewVisible(view: View?, isVisible: Boolean) {
        // INVISIBLE rather than GONE, so hidden views keep their layout space.
        view?.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }
}
