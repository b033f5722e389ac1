/*
 * Two file helpers. md5Hex streams a file through an MD5 digest in 8 KB reads and returns a
 * 32-character lowercase hex string, or null on any failure. deleteFile removes the file at a path
 * and logs any exception it throws.
 */
package app.update.download;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import kotlin.jvm.internal.Intrinsics;

public final class FileUtils {
    public static final FileUtils INSTANCE = null;
    public static final String TAG = FileUtils.class.getSimpleName();

    public static final String md5Hex(String fileAbsPath) {
        Intrinsics.checkNotNullParameter(fileAbsPath, "fileAbsPath");
        File file = new File(fileAbsPath);
        Intrinsics.checkNotNullParameter(file, "file");
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read != -1) {
                    digest.update(buffer, 0, read);
                } else {
                    // Signum 1 reads the digest as a positive number, so no minus sign appears.
                    // toString drops leading zeros, for example a digest whose first byte is 0x0a
                    // gives 31 digits, which the padding restores to 32.
                    String hex = new BigInteger(1, digest.digest()).toString(16);
                    // Pad with leading zeros to 32 hex digits
                    while (hex.length() < 32) {
                        hex = "0" + hex;
                    }
                    return hex;
                }
            }
        } catch (Exception exception) {
            // Any failure, such as a missing file, a read error or an unavailable algorithm,
            // yields null instead of an exception, so callers must handle null.
            return null;
        } finally {
            // The stream closes on both the return and the null paths; an exception from close is
            // swallowed.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static final void deleteFile(String filePath) {
        // A null path is ignored. File.delete signals failure by returning false, which is
        // discarded here, so a missing file stays silent; only thrown exceptions reach the log.
        if (filePath != null) {
            try {
                new File(filePath).delete();
            } catch (Exception exception) {
                exception.printStackTrace();
                StringBuilder sb = new StringBuilder();
                sb.append("deleteFile- e: ");
                sb.append(exception);
                Log.d(TAG, sb.toString());
            }
        }
    }
}
