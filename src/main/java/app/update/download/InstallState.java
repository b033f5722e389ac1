package app.update.download;

import kotlin.jvm.internal.Intrinsics;

/**
 * Static record of the package and version last sent to install. The package name is empty until
 * then.
 */
public final class InstallState {
    public static long installedVersionCode;
    public static final InstallState INSTANCE = null;
    public static final String TAG;

    public static String packageName;

    static {
        String simpleName = InstallState.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "this::class.java.simpleName");
        TAG = simpleName;
        packageName = "";
    }
}
