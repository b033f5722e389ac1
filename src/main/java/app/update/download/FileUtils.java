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

    /**
     * Returns the file's MD5 as 32 lowercase hex digits, or null if the file cannot be read.
     */
    public static final String md5Hex(String str) {
        Intrinsics.checkNotNullParameter(str, "fileAbsPath");
        File file = new File(str);
        Intrinsics.checkNotNullParameter(file, "file");
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            MessageDigest instance = MessageDigest.getInstance("MD5");
            // Reads in 8 KB chunks, so the whole file never has to fit in memory.
            byte[] bArr = new byte[8192];
            while (true) {
                int read = fileInputStream.read(bArr);
                if (read != -1) {
                    instance.update(bArr, 0, read);
                } else {
                    // Sign 1 keeps the value positive, so no minus sign appears. A digest starting
                    // with byte 0x0A yields only 31 digits before padding.
                    String bigInteger = new BigInteger(1, instance.digest()).toString(16);
                    Intrinsics.checkNotNullExpressionValue(bigInteger, "no.toString(16)");
                    // Pad with leading zeros to 32 hex digits
                    while (bigInteger.length() < 32) {
                        bigInteger = "0" + bigInteger;
                    }
                    return bigInteger;
                }
            }
        } catch (Exception exception) {
            return null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Null paths are ignored; exceptions are logged, not rethrown.
     */
    public static final void deleteFile(String str) {
        if (str != null) {
            try {
                new File(str).delete();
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
