/*
 * Asks the package manager two questions: whether a named package is installed, and whether a
 * fixed package has a signing certificate whose SHA digest, Base64-encoded, equals an expected
 * string. Both checks answer false instead of throwing when input is null or any lookup fails.
 */
package app.update.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

import kotlin.jvm.internal.Intrinsics;

public final class PackageUtils {
    public static final PackageUtils INSTANCE = new PackageUtils();
    public static final String TAG = PackageUtils.class.getSimpleName();

    /**
     * A null context or a null or empty name gives false without asking the package manager;
     * getApplicationInfo throws when the package is absent, and that is caught and reported as
     * false.
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        if (context == null || pkgName == null || pkgName.length() == 0) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(pkgName, 0);
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    public static boolean isWhatsAppSignatureValid(Context context) {
        PackageInfo packageInfo;
        Signature[] signatureArr;
        try {
            PackageManager packageManager = context != null ? context.getPackageManager() : null;
            if (packageManager != null) {
                // Without GET_SIGNATURES the signatures array is not filled.
                packageInfo = packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_SIGNATURES);
            } else {
                packageInfo = null;
            }
            if (!(packageInfo == null || (signatureArr = packageInfo.signatures) == null)) {
                // One matching certificate is enough, so a package with several signers passes if
                // any one of them matches.
                for (Signature signature : signatureArr) {
                    MessageDigest instance = MessageDigest.getInstance("SHA");
                    instance.update(signature.toByteArray());
                    // DEFAULT wraps output and adds a trailing newline, so the expected string must
                    // keep its "\n".
                    String encodeToString = Base64.encodeToString(instance.digest(), Base64.DEFAULT);
                    if (Intrinsics.areEqual("OKD31QX+GP7GT780Psqq8xDb15k=\n", encodeToString)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            // getPackageInfo throws NameNotFoundException when the package is not installed, so an
            // absent package also yields false here.
            return false;
        }
    }
}
