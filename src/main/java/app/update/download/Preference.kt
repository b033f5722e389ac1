/*
 * Reads and writes one setting in the private updater_config preferences file. The runtime type of
 * default picks the SharedPreferences call: Boolean and Int use their own getters and putters, and
 * any other type is handled as a String. The property argument is never read.
 */
package app.update.download

import android.content.Context
import kotlin.reflect.KProperty

/**
 * A setting stored in SharedPreferences under key, read as default's type (Boolean, Int or String).
 */
class Preference<T>(context: Context?, private val key: String, private val default: T) {
    /**
     * Throws at construction when context is null, before any read or write.
     */
    private val prefs = context!!.getSharedPreferences("updater_config", Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    fun getValue(property: KProperty<*>): T = when (default) {
        is Boolean -> prefs.getBoolean(key, default)
        is Int -> prefs.getInt(key, default)
        else -> prefs.getString(key, default as String)
    } as T

    /**
     * The value's runtime type picks the putter, and Editor.apply commits in memory at once and
     * writes to disk in the background.
     */
    fun setValue(property: KProperty<*>, value: T) {
        prefs.edit().apply {
            when (value) {
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                else -> putString(key, value as String)
            }
        }.apply()
    }
}
