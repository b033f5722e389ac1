/*
 * Formats a string resource with arguments and bolds where each argument appears in the result.
 * formatVersionInfo applies this to the remote version's name, code and release date.
 */
package app.update.download;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.heymods.gbwa.yowa.waplus.updater.R;
import com.torsaro.updater.view_model.RemoteVersionInfo;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class VersionTextFormatter {
    public static final CharSequence formatVersionInfo(Context context, RemoteVersionInfo remoteVersionInfo) {
        Intrinsics.checkNotNullParameter(remoteVersionInfo, "data");
        return formatBoldArgs(context, R.string.remote_version, remoteVersionInfo.getVersionName(), String.valueOf(remoteVersionInfo.getVersionCode()), remoteVersionInfo.getReleaseDate());
    }

    public static final CharSequence formatBoldArgs(Context context, int resId, String... args) {
        Intrinsics.checkNotNullParameter(args, "args");
        // A null context yields null, so callers must accept a null CharSequence.
        if (context == null) {
            return null;
        }
        String string = context.getResources().getString(resId, Arrays.copyOf(args, args.length));
        Intrinsics.checkNotNullExpressionValue(string, "resources.getString(resId, *args)");
        SpannableString spannableString = new SpannableString(string);
        // Bold each argument where it occurs in the formatted text
        int i = 0;
        for (String arg : args) {
            // Case-sensitive search from the end of the previous match. For "Version 1.2 (12)",
            // 1.2 is found at 8, then 12 is searched from 11 and found at 13.
            int start = StringsKt.indexOf(spannableString, arg, i, false);
            if (start >= 0) {
                i = arg.length() + start;
                // The span doesn't grow when text is inserted at either end.
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // A missing argument restarts the search at 0, so the next argument may match text
                // before an earlier bold span.
                i = 0;
            }
        }
        return spannableString;
    }
}
