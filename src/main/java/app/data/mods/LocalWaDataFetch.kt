/*
 * Collects a map of AppVersionInfo on the IO dispatcher and swaps it into the DataStore's waData
 * before readiness is checked.
 */
package app.data.mods

import app.update.download.CoroutineScopes
import app.updater.model.AppVersionInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class LocalWaDataFetch(private val fetcher: DataStore) {

  suspend fun getLocalWaData() {
    val waMapDeferred =
      CoroutineScopes.scope.async(Dispatchers.IO) { WaDataCollector(null).invokeSuspend(Unit) as Map<String, AppVersionInfo> }
    val resultMap = waMapDeferred.await()
    val waData = fetcher.waData
    // The loaded flag and the new contents are set before notifyIfReady is called.
    fetcher.waLoaded = true
    waData.clear()
    waData.putAll(resultMap)
    DataStore.notifyIfReady(fetcher)
  }
}
