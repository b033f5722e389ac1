/*
 * Builds two notifications on the mod_updater channel, and both use one fixed notification id, so
 * each replaces the other. The download notification opens MainActivity with a command extra and
 * the version record. The installed notification opens MainActivity with no extras. Both content
 * intents use request code 0 with FLAG_UPDATE_CURRENT, so the newest call's extras, or lack of
 * them, apply to any pending intent already issued.
 */
package app.update.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.heymods.gbwa.yowa.waplus.updater.R;
import com.torsaro.updater.view.MainActivity;
import com.torsaro.updater.view_model.RemoteVersionInfo;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationHelper {

    public static final String TAG = NotificationHelper.class.getSimpleName();

    public static void showDownloadNotification(Context context, RemoteVersionInfo versionInfo) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(versionInfo, "versionInfo");
        // This must come before notify, because on Android O and later a notification posted to a
        // missing channel is not shown.
        createNotificationChannel(context);
        Intent intent = new Intent(context, MainActivity.class);
        // A MainActivity already on top is reused rather than stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("key_command", "command_force_trigger_download");
        Log.d(TAG, "remoteVersionInfo: " + versionInfo);
        intent.putExtra("key_info", versionInfo);
        // These extras replace those of an earlier pending intent with request code 0.
        PendingIntent activity = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "mod_updater");
        builder.setSmallIcon(R.drawable.ic_heywa_updater_status_icon);
        builder.setContentTitle(context.getString(R.string.notification_title));
        // There are two format arguments: the version name plus the channel, so a name 2.1 on
        // channel beta gives "2.1 beta", and the publisher.
        Object[] objArr = new Object[2];
        StringBuilder sb = new StringBuilder();
        sb.append(versionInfo.getVersionName());
        sb.append(' ');
        SharedPreferences sharedPreferences = PreferenceStore.preferences;
        // Falls back to release when preferences are missing or getString returns null.
        String channel = "release";
        if (sharedPreferences != null) {
            String string = sharedPreferences.getString("selected_channel", "release");
            if (string != null) {
                channel = string;
            }
        }
        objArr[0] = sb.append(channel).toString();
        objArr[1] = versionInfo.getPublisher();
        builder.setContentText(context.getString(R.string.notification_content, objArr));
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setContentIntent(activity);
        // Tapping the notification also dismisses it.
        builder.setAutoCancel(true);
        // This fixed id is shared with showInstalledNotification, so each call replaces the
        // visible notification instead of adding one.
        NotificationManagerCompat.from(context).notify(7533967, builder.build());
    }

    /**
     * Ensures the channel exists. An existing mod_updater channel is left as it is, so changed
     * name or description strings do not update it.
     */
    public static void createNotificationChannel(Context context) {
        // Channels exist only from Android O; below it nothing is done, and the builders' channel
        // id goes unused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            if (notificationManager.getNotificationChannel("mod_updater") != null) {
                return;
            }
            String string = context.getString(R.string.notification_channel_name);
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.stri\u2026otification_channel_name)");
            String description = context.getString(R.string.notification_channel_description);
            Intrinsics.checkNotNullExpressionValue(description, "context.getString(R.stri\u2026tion_channel_description)");
            // IMPORTANCE_DEFAULT matches the PRIORITY_DEFAULT that the builders set for devices
            // before O.
            NotificationChannel notificationChannel = new NotificationChannel("mod_updater", string, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(description);
            Log.d(TAG, "createNotificationChannel");
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public static void showInstalledNotification(Context context, RemoteVersionInfo remoteVersionInfo) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(remoteVersionInfo, "remote");
        Log.d(TAG, "installDownloadedApk");
        createNotificationChannel(context);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent activity = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "mod_updater");
        builder.setSmallIcon(R.drawable.ic_heywa_updater_status_icon);
        // The app name fills both the title and the content strings.
        builder.setContentTitle(context.getString(R.string.install_notification_title, new Object[]{remoteVersionInfo.getAppName()}));
        builder.setContentText(context.getString(R.string.install_notification_content, new Object[]{remoteVersionInfo.getAppName()}));
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setContentIntent(activity);
        builder.setAutoCancel(true);
        NotificationManagerCompat.from(context).notify(7533967, builder.build());
    }
}
