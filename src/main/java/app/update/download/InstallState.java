/*
 * Static holder for the package name and version code of the latest install start; they default to
 * "" and 0.
 */
package app.update.download;

public final class InstallState {
    public static long installedVersionCode;
    public static final String TAG;

    public static String packageName;

    static {
        TAG = InstallState.class.getSimpleName();
        packageName = "";
    }
}
