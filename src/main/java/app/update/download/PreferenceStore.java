/*
 * A static slot for one SharedPreferences object, null until something assigns it.
 */
package app.update.download;

import android.content.SharedPreferences;

public final class PreferenceStore {

    public static SharedPreferences preferences;
}
