/*
 * Reads JSON values from Firebase Remote Config on the IO dispatcher and turns them into a package
 * blacklist, a map of version lists and a list of feature entries, each left empty when parsing
 * throws. findVersionInfo and findVersionInfoByPkg then pick a version entry for a build channel,
 * using the version map's publisher_variant_package keys.
 */
package app.remoteconfig

import android.util.Log
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.get
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torsaro.updater.view_model.NewFeaturesRemoteVersionInfo
import com.torsaro.updater.view_model.RemoteVersion
import com.torsaro.updater.view_model.RemoteVersionInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object RemoteConfig {
  
  @JvmField
  var firebaseConfig: FirebaseRemoteConfig? = null
  
  /**
   * BlackList Data
   */
  suspend fun getBlackListData(): List<String> {
    val blackList = mutableListOf<String>()
    withContext(Dispatchers.IO) {
      try {
        val configValue =
          firebaseConfig?.let { it["black_list"].asString() } ?: "wa_version"
        // Expects an object whose pkg_names is a string; a missing key or a non-string value
        // throws, and the list stays empty.
        val pkgNames = JSONObject(configValue).get("pkg_names") as String
        // Entries are separated by semicolons, so "a;b" yields [a, b].
        blackList.addAll(pkgNames.split(";"))
      } catch (e: Exception) {
      }
    }
    return blackList
  }
  
  fun findVersionInfo(
    data: Map<String, List<RemoteVersionInfo>>,
    channel: String,
    publisher: String,
    appName: String,
    pkgName: String,
  ): RemoteVersionInfo? {
    Log.d(
      "RemoteConfig",
      "getModVersionInfo - channel: $channel, publisher: $publisher, appName: $appName, pkgName: $pkgName"
    )
    // For example, publisher P, appName V and pkgName com.x look up key P_V_com.x, then take the
    // first entry whose buildType equals channel.
    return data["${publisher}_${appName}_$pkgName"]?.find { it.buildType == channel && it.pkgName == pkgName }
  }
  
  /**
   * Get mod version info object.
   * For the original WhatsApp package only "HeyUnclone" entries are searched.
   */
  fun findVersionInfoByPkg(
    data: Map<String, List<RemoteVersionInfo>>,
    channel: String,
    pkgName: String
  ): RemoteVersionInfo? {
    Log.d("RemoteConfig", "getModVersionInfo - channel: $channel, pkgName: $pkgName")
    return data.entries.asSequence().filter {
      // Keys are matched by substring, and for com.whatsapp only keys that also contain HeyUnclone
      // count; the first match in the map's iteration order wins.
      it.key.contains(pkgName) &&
        when (pkgName) {
          "com.whatsapp" -> it.key.contains("HeyUnclone")
          else -> true
        }
    }.mapNotNull { entry -> entry.value.find { it.buildType == channel && it.pkgName == pkgName } }.firstOrNull()
  }
  
  /**
   * Get mods version data, keyed by publisher, variant name and package name
   */
  suspend fun getModsVersionData(): Map<String, List<RemoteVersionInfo>> {
    val data = mutableMapOf<String, List<RemoteVersionInfo>>()
    withContext(Dispatchers.IO) {
      try {
        val configValue =
          (firebaseConfig?.let { it["wa_version"].asString() } ?: "wa_version")
        val allVersionRemoteVersion: MutableList<RemoteVersion>? =
          Gson().fromJson<MutableList<RemoteVersion>>(configValue, object : TypeToken<MutableList<RemoteVersion?>?>() {}.type)
        allVersionRemoteVersion?.let {
          it.forEach { remoteVersion ->
            val pkgName = remoteVersion.pkgName
            // Stamps each variant with its parent's package so the pkgName checks in both find
            // methods can match; a null package becomes an empty string.
            remoteVersion.variantList?.let { variantList ->
              variantList.forEach { versionInfo ->
                versionInfo.pkgName = pkgName ?: ""
              }
              // Duplicate keys keep the later list.
              data["${remoteVersion.publisher}_${remoteVersion.variantName}_${remoteVersion.pkgName}"] =
                variantList
            }
          }
        }
      } catch (e: Exception) {
      }
    }
    return data
  }

  /**
   * new feature data remote get
   */
  suspend fun getNewFeaturesData(): List<NewFeaturesRemoteVersionInfo> {
    val newFeatures = arrayListOf<NewFeaturesRemoteVersionInfo>()
    withContext(Dispatchers.IO) {
      try {
        val configValue =
          firebaseConfig?.let { it["new_features"].asString() } ?: "wa_version"
        // Any failure here returns an empty list rather than throwing to the caller.
        val remoteVersionList: MutableList<NewFeaturesRemoteVersionInfo>? = Gson().fromJson(configValue, object : TypeToken<List<NewFeaturesRemoteVersionInfo>?>() {}.type)
        if (remoteVersionList != null) { newFeatures.addAll(remoteVersionList) }
      } catch (e: Exception) {
      }
    }
    return newFeatures
  }
}
