/*
 * Checks whether a newer remote version exists for a local mod by joining two asynchronous
 * sources: the local version, either passed in or loaded through ModsDataFetcher, and mod version
 * data fetched from remote config. Each source's listener stores its result, sets its own flag and
 * calls notifyIfReady, which acts only once both flags are true. It then looks up the remote entry
 * for the saved channel, reports an upgrade when that entry's version code is higher, and clears
 * the shared local version and remote map.
 */
package app.update.download

import android.util.Log
import app.data.mods.ModsDataFetcher
import app.data.mods.ModsDataListener
import app.remoteconfig.RemoteConfig
import app.remoteconfig.RemoteConfigListener
import app.updater.model.AppVersionInfo
import com.torsaro.updater.view_model.RemoteVersionInfo
import kotlinx.coroutines.launch

class ModVersionChecker {
    private val tag: String = ModVersionChecker::class.java.simpleName
    private val remoteVersions = mutableMapOf<String, List<RemoteVersionInfo>>()
    /**
     * Readiness flags for the two sources; hasNewVersion resets both so each call starts a fresh
     * round.
     */
    private var versionsLoaded = false
    private var remoteFetched = false
    private var localVersion: AppVersionInfo? = null

    fun hasNewVersion(localVersionInfo: AppVersionInfo?, listener: UpdateCheckCallback) {
        Log.d(tag, "hasNewVersion - localVersionInfo: $localVersionInfo")
        versionsLoaded = false
        remoteFetched = false
        localVersion = localVersionInfo

        // With no local version given, it is loaded asynchronously; otherwise the local side
        // counts as ready at once.
        if (localVersionInfo == null) {
            val dataFetcher = ModsDataFetcher().apply {
                this.listener = DataListener(listener)
            }
            dataFetcher.fetchAllMods()
        } else {
            versionsLoaded = true
        }

        val remoteConfigListener = FetchCompletedListener(listener)
        Log.d("RemoteConfig", "fetch - start")
        // If RemoteConfig.firebaseConfig is null, remoteFetched stays false and no callback is ever
        // made. The pending fetch holds the check and its callback until it completes.
        RemoteConfig.firebaseConfig?.fetchAndActivate()?.addOnCompleteListener { remoteConfigListener.onFetchComplete() }
    }

    inner class FetchCompletedListener(private val listener: UpdateCheckCallback) :
        RemoteConfigListener {
        override fun onFetchComplete() {
            CoroutineScopes.scope.launch {
                val modsVersionInfo = RemoteConfig.getModsVersionData()
                // Clearing first keeps entries from an earlier fetch from lingering beside the new
                // data.
                remoteVersions.clear()
                remoteVersions.putAll(modsVersionInfo)
                remoteFetched = true
                notifyIfReady(this@ModVersionChecker, listener)
            }
        }
    }

    inner class DataListener(private val listener: UpdateCheckCallback) : ModsDataListener {
        override fun onModsLoaded(data: Map<String, AppVersionInfo>) {
            CoroutineScopes.scope.launch {
                val appVersionInfoList: MutableList<AppVersionInfo> = mutableListOf()
                for (entry in data.entries) {
                    appVersionInfoList.add(entry.value)
                }
                // After sorting, firstOrNull takes the entry that compareValues orders first.
                if (appVersionInfoList.size > 1) {
                    appVersionInfoList.sortWith(Comparator { lhs, rhs -> compareValues(lhs, rhs) })
                }

                // Empty data gives null here, so notifyIfReady later makes no callback but still
                // clears the stored state.
                localVersion = appVersionInfoList.firstOrNull()
                versionsLoaded = true
                notifyIfReady(this@ModVersionChecker, listener)
            }
        }

        /**
         * Leaves versionsLoaded false, so this round never reaches a comparison.
         */
        override fun onNoMods() {
        }
    }

    companion object {
        private fun notifyIfReady(
            checker: ModVersionChecker,
            listener: UpdateCheckCallback,
        ) {
            if (checker.versionsLoaded && checker.remoteFetched) {
                val localVersionInfo = checker.localVersion
                if (localVersionInfo != null) {
                    Log.d(checker.tag, "publisher: " + localVersionInfo.publisher + ", appName: " + localVersionInfo.appName + ", pkgName: " + localVersionInfo.pkgName)
                    // Falls back to "release" when there is no preference store or no saved
                    // channel.
                    val channel = PreferenceStore.preferences?.getString("selected_channel", "release") ?: "release"
                    val remoteVersionInfo = RemoteConfig.findVersionInfo(
                        data = checker.remoteVersions,
                        channel = channel,
                        publisher = localVersionInfo.publisher,
                        appName = localVersionInfo.appName,
                        pkgName = localVersionInfo.pkgName
                    )

                    if (remoteVersionInfo != null) {
                        Log.d(checker.tag, "remote: ${remoteVersionInfo.versionCode}, local: ${localVersionInfo.versionCode}")
                        // For example, remote 12 against local 10 calls onNeedUpgrade; an equal or
                        // lower remote code makes no callback.
                        if (remoteVersionInfo.versionCode > localVersionInfo.versionCode) {
                            listener.onNeedUpgrade(localVersionInfo, remoteVersionInfo)
                        }
                    }
                }

                checker.localVersion = null
                checker.remoteVersions.clear()
            }
        }
    }
}
