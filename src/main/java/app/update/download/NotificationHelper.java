package app.update.download;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.heymods.gbwa.yowa.waplus.updater.R;
import com.torsaro.updater.view.MainActivity;
import com.torsaro.updater.view_model.RemoteVersionInfo;

public final class NotificationHelper {

    public static final NotificationHelper INSTANCE = null;
    public static final String TAG = NotificationHelper.class.getSimpleName();

    /**
     * Posts a notification that reopens MainActivity with a command to force the download of this
     * version.
     */
    public static void showDownloadNotification(Context context, RemoteVersionInfo versionInfo) {
        j.m.c.h_2.e(context, "context");
        j.m.c.h_2.e(versionInfo, "versionInfo");
        createNotificationChannel(context);
        Intent intent = new Intent(context, MainActivity.class);
        // 536870912 is FLAG_ACTIVITY_SINGLE_TOP, so a MainActivity already on top is reused rather
        // than stacked.
        intent.setFlags(536870912);
        intent.putExtra("key_command", "command_force_trigger_download");
        Log.d(TAG, "remoteVersionInfo: " + versionInfo);
        intent.putExtra("key_info", versionInfo);
        // 134217728 is FLAG_UPDATE_CURRENT, so these extras replace those of an earlier pending
        // intent with request code 0.
        PendingIntent activity = PendingIntent.getActivity(context, 0, intent, 134217728);
        g.h.b.n_2 builder = new g.h.b.n_2(context, "mod_updater");
        builder.r.icon = R.drawable.ic_heywa_updater_status_icon;
        builder.e(context.getString(R.string.notification_title));
        Object[] objArr = new Object[2];
        StringBuilder sb = new StringBuilder();
        sb.append(versionInfo.getVersionName());
        sb.append(' ');
        SharedPreferences sharedPreferences = PreferenceStore.preferences;
        // The channel falls back to release when preferences are missing or hold null.
        String channel = "release";
        if (sharedPreferences != null) {
            String string = sharedPreferences.getString("selected_channel", "release");
            if (string != null) {
                channel = string;
            }
        }
        // The first argument is the version name, a space, then the channel, for example "2.1.0
        // release".
        objArr[0] = sb.append(channel).toString();
        objArr[1] = versionInfo.getPublisher();
        builder.d(context.getString(R.string.notification_content, objArr));
        builder.i = 0;
        builder.f = activity;
        builder.c(true);
        // Both notifications share ID 7533967, so each one replaces the other.
        new g.h.b.r(context).a(7533967, builder.a());
    }

    public static void createNotificationChannel(Context context) {
        // Channels exist only from API 26; older versions skip this step.
        if (Build.VERSION.SDK_INT >= 26) {
            g.h.b.r notificationManager = new g.h.b.r(context);
            // An existing channel is kept as is, so later name or description changes are not
            // applied.
            if ((Build.VERSION.SDK_INT >= 26 ? notificationManager.b.getNotificationChannel("mod_updater") : null) != null) {
                return;
            }
            String string = context.getString(R.string.notification_channel_name);
            j.m.c.h_2.d(string, "context.getString(R.stri\u2026otification_channel_name)");
            String description = context.getString(R.string.notification_channel_description);
            j.m.c.h_2.d(description, "context.getString(R.stri\u2026tion_channel_description)");
            // Importance 3 is IMPORTANCE_DEFAULT.
            NotificationChannel notificationChannel = new NotificationChannel("mod_updater", string, 3);
            notificationChannel.setDescription(description);
            Log.d(TAG, "createNotificationChannel");
            g.h.b.r notificationManager2 = new g.h.b.r(context);
            if (Build.VERSION.SDK_INT >= 26) {
                notificationManager2.b.createNotificationChannel(notificationChannel);
            }
        }
    }

    /**
     * Posts a notification naming the app from the remote info; tapping it only opens
     * MainActivity, with no extras.
     */
    public static void showInstalledNotification(Context context, RemoteVersionInfo remoteVersionInfo) {
        j.m.c.h_2.e(context, "context");
        j.m.c.h_2.e(remoteVersionInfo, "remote");
        Log.d(TAG, "installDownloadedApk");
        createNotificationChannel(context);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(536870912);
        PendingIntent activity = PendingIntent.getActivity(context, 0, intent, 134217728);
        g.h.b.n_2 builder = new g.h.b.n_2(context, "mod_updater");
        builder.r.icon = R.drawable.ic_heywa_updater_status_icon;
        builder.e(context.getString(R.string.install_notification_title, new Object[]{remoteVersionInfo.getAppName()}));
        builder.d(context.getString(R.string.install_notification_content, new Object[]{remoteVersionInfo.getAppName()}));
        builder.i = 0;
        builder.f = activity;
        builder.c(true);
        new g.h.b.r(context).a(7533967, builder.a());
    }
}
