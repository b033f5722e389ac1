/*
 * Static helpers that turn app events into analytics events: each method fills a Bundle with short
 * fixed keys and passes it to the shared AnalyticsReporter instance under an event name. Several
 * download-related methods also read two Firebase Remote Config values, the download module name
 * and the thread count, so those events are tagged with the download setup in force at that
 * moment. Download time is measured through SpendTimer keys. key_start_download starts the timers
 * that key_dl_success and key_update_success later end. download_module starts and ends its own
 * timers, keyed by module and thread count. The class holds no mutable fields; the timer keys are
 * the only state its calls rely on across each other.
 */
package com.torsaro.updater.report;

import android.os.Bundle;
import android.text.TextUtils;

import com.torsaro.updater.WaUpdaterApp;

import app.remoteconfig.RemoteConfig;
import app.update.download.PackageUtils;
import app.update.download.DownloadResult;
import app.util.timer.SpendTimer;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.ktx.RemoteConfigKt;
import app.analytics.AnalyticsReporter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * All members are static, so callers report events without creating an instance.
 */
public class Reporter {
    /**
     * Parameter keys written into event bundles; ACTION and STATUS are reused with different
     * meanings by different events.
     */
    private final static String STATUS = "status";
    private final static String ACTION = "action";
    private final static String VERSION = "ver";
    private final static String MOD_COUNT = "mod_count";
    private final static String WA_INSTALLED = "has_wa";
    private final static String DOMAIN = "domain";
    private final static String URL = "url";
    private final static String CHANNEL = "channel";
    private final static String LOCAL_VER = "local_ver";
    private final static String REMOTE_VER = "remote_ver";
    private final static String LATEST = "latest";
    private final static String PKG = "pkg";
    private final static String THREAD = "thread";

    /**
     * Event names and SpendTimer keys for the download lifecycle; both time_ keys are started
     * together in key_start_download and ended separately when the download and the update
     * succeed.
     */
    private static final String KEY_TABLE_START_DOWNLOAD = "key_start_download_v2";
    private static final String KEY_TABLE_TIME_DL_SUCCESS = "time_key_dl_success";
    private static final String KEY_TABLE_DL_SUCCESS = "key_dl_success_v2";
    private static final String KEY_TABLE_TIME_UPDATE_SUCCESS = "time_key_update_success";
    private static final String KEY_TABLE_UPDATE_SUCCESS = "key_update_success_v2";

    /**
     * Bucket width, in seconds, for the spend value in download_module.
     */
    private static final int SPEND_SEC_GROUP_GAP = 5;

    /**
     * {@link #ACTION}
     */
    public final static String DL_STATUS_START = "start";

    public final static String DL_STATUS_SUCCESS = "success";

    public final static String DL_STATUS_USER_CANCEL = "user_cancel";

    /**
     * Used as a bundle key in err_apk rather than as a status value.
     */
    public final static String DL_STATUS_ERR_APK = "err_apk_md5";

    /**
     * {@link #ACTION}
     */
    public final static String ACTION_SHOW = "show";

    /**
     * {@link #ACTION}
     */
    public final static String ACTION_CLICK = "click";

    public final static String ACTION_START = "start";

    public final static String ACTION_END = "end";

    public static final String FROM_COM = "from_com";

    public static final String UNINSTALL_TARGET = "uninstall_target";

    public static final String UNINSTALL = "uninstall";

    public static final String FEATURE_ID = "feature_id";

    public static final String FEATURE = "feature";

    public static final String ERR_MSG = "err_msg";

    public static final String CMP_VER = "cmp_ver";

    /**
     * Keys used only inside this class; in the download events VER_NAME carries the configured
     * download module rather than a version name.
     */
    private final static String VARIANT = "variant";

    private final static String VER_NAME = "name";

    private final static String VER_CODE = "code";

    private final static String INSTALL_APK = "installApk";

    private final static String SPEND = "spend";

    /**
     * Logs update_click with the variant, sent as the text "null" when v is null or empty, plus
     * every entry of params; params are copied after the variant, so a params entry keyed
     * "variant" replaces it.
     */
    public static void update_click(String v, HashMap<String, String> params) {
        AnalyticsReporter reporter = AnalyticsReporter.Holder.INSTANCE;
        Bundle bundle = new Bundle();
        bundle.putString(VARIANT, TextUtils.isEmpty(v) ? "null" : v);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        reporter.logEvent("update_click", bundle);
    }

    public static void noti_update(String v) {
        AnalyticsReporter reporter = AnalyticsReporter.Holder.INSTANCE;
        Bundle params = new Bundle();
        params.putString(ACTION, v);
        reporter.logEvent("noti_update", params);
    }

    public static void check_click(String url) {
        AnalyticsReporter reporter = AnalyticsReporter.Holder.INSTANCE;
        Bundle params = new Bundle();
        params.putString(URL, url);
        reporter.logEvent("check_click", params);
    }

    /**
     * Logs the update-success event with the version code, the install flag as 1 or 0, the
     * configured download module and thread count, then any extra params; it then ends the update
     * timer that key_start_download started, so the span runs from download start to update
     * success.
     */
    public static void key_update_success(long verCode, boolean isUpgrade, HashMap<String, String> params) {
        AnalyticsReporter reporter = AnalyticsReporter.Holder.INSTANCE;
        Bundle bundle = new Bundle();
        bundle.putLong(VER_CODE, verCode);
        bundle.putInt(INSTALL_APK, isUpgrade ? 1 : 0);
        // The module name falls back to "wa_version" when no config object exists or the value is
        // null, and to "ori" when the lookup throws.
        String module_name;
        try {
            FirebaseRemoteConfig remoteConfig = RemoteConfig.firebaseConfig;
            if (remoteConfig != null) {
                module_name = RemoteConfigKt.get(remoteConfig, "download_module").asString();
                if (module_name == null) {
                    module_name = "wa_version";
                }
            } else module_name = "wa_version";
        } catch (Exception e) {
            module_name = "ori";
        }
        bundle.putString(VER_NAME, module_name);
        // The thread count ends up as the config value, as -1 when no config object exists, or as
        // 5 only when the lookup throws; the long is cast to int and sent as text.
        int thread_count = 5;
        try {
            FirebaseRemoteConfig remoteConfig = RemoteConfig.firebaseConfig;
            thread_count = (int) (remoteConfig != null ? RemoteConfigKt.get(remoteConfig, "download_thread_count").asLong() : -1L);
        } catch (Exception ignored) {
        }
        bundle.putString(THREAD, thread_count + "");
        // Extra params are copied last, so a key such as "code" or "name" in params overrides the
        // value set above.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        reporter.logEvent(KEY_TABLE_UPDATE_SUCCESS, bundle);

        SpendTimer.end(KEY_TABLE_TIME_UPDATE_SUCCESS);
    }

    public static void channel_change(String channel) {
        AnalyticsReporter reporter = AnalyticsReporter.Holder.INSTANCE;
        Bundle params = new Bundle();
        params.putString(CHANNEL, channel);
        reporter.logEvent("channel_change", params);
    }

    /**
     * Reports one installed package with its version; unlike in the download events, VER_NAME here
     * holds the given version name.
     */
    public static void mod_installed(String pkgName, String name, long code) {
        AnalyticsReporter reporter = AnalyticsReporter.Holder.INSTANCE;
        Bundle params = new Bundle();
        params.putString(PKG, pkgName);
        params.putString(VER_NAME, name);
        params.putLong(VER_CODE, code);
        reporter.logEvent("mod_installed", params);
    }

    /**
     * The version name goes under ACTION and the code under VERSION as text; a null ver_code is
     * sent as the text "null" through String.valueOf(Object).
     */
    public static void key_install_start(String ver_name, Long ver_code) {
        AnalyticsReporter reporter = AnalyticsReporter.Holder.INSTANCE;
        Bundle params = new Bundle();
        params.putString(ACTION, ver_name);
        params.putString(VERSION, String.valueOf(ver_code));
        reporter.logEvent("key_install_start", params);
    }

    /**
     * Same bundle layout as key_install_start, so start and end events can be matched on ACTION
     * and VERSION.
     */
    public static void key_install_end(String ver_name, Long ver_code) {
        AnalyticsReporter reporter = AnalyticsReporter.Holder.INSTANCE;
        Bundle params = new Bundle();
        params.putString(ACTION, ver_name);
        params.putString(VERSION, String.valueOf(ver_code));
        reporter.logEvent("key_install_end", params);
    }

    /**
     * Logs the download start, tagged with module and thread count, and starts both the download
     * timer and the update timer; domain must not be null because replace is called on it, and
     * dots become underscores, so "a.b" is sent as "a_b".
     */
    public static void key_start_download(String domain) {
        AnalyticsReporter reporter = AnalyticsReporter.Holder.INSTANCE;
        Bundle params = new Bundle();
        params.putString(DOMAIN, domain.replace(".", "_"));
        String module_type;
        try {
            FirebaseRemoteConfig remoteConfig = RemoteConfig.firebaseConfig;
            if (remoteConfig != null) {
                module_type = RemoteConfigKt.get(remoteConfig, "download_module").asString();
                if (module_type == null) {
                    module_type = "wa_version";
                }
            } else module_type = "wa_version";
        } catch (Exception e) {
            module_type = "ori";
        }
        params.putString(VER_NAME, module_type);
        int thread_count = 5;
        try {
            FirebaseRemoteConfig remoteConfig = RemoteConfig.firebaseConfig;
            thread_count = (int) (remoteConfig != null ? RemoteConfigKt.get(remoteConfig, "download_thread_count").asLong() : -1L);
        } catch (Exception ignored) {
        }
        params.putString(THREAD, thread_count + "");
        reporter.logEvent(KEY_TABLE_START_DOWNLOAD, params);

        // Both timers start at the same moment, so the update timer ended in key_update_success
        // also covers the download.
        SpendTimer.start(KEY_TABLE_TIME_DL_SUCCESS, true);
        SpendTimer.start(KEY_TABLE_TIME_UPDATE_SUCCESS, true);
    }

    public static void key_dl_success(long spendTimer, String domain, HashMap<String, String> params) {
        AnalyticsReporter reporter = AnalyticsReporter.Holder.INSTANCE;

        // spendTimer is in milliseconds and is sent as seconds, so 2500 becomes 2.5.
        double time_spend = spendTimer;
        time_spend /= 1000.0;
        Bundle bundle = null;
        // With a domain, an extra per-domain event is logged first, named like
        // "key_dl_success_v2_a_b" for domain "a.b" and carrying only the spend value; without a
        // domain the bundle stays null, so params and the config tags are not sent at all.
        if (!TextUtils.isEmpty(domain)) {
            domain = domain.replace(".", "_");
            reporter.logEventWithValue(String.format("%s_%s", KEY_TABLE_DL_SUCCESS, domain), SPEND, time_spend, null);
            bundle = new Bundle();
            bundle.putString(DOMAIN, domain);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
            }
            String module_name;
            try {
                FirebaseRemoteConfig remoteConfig = RemoteConfig.firebaseConfig;
                if (remoteConfig != null) {
                    module_name = RemoteConfigKt.get(remoteConfig, "download_module").asString();
                    if (module_name == null) {
                        module_name = "wa_version";
                    }
                } else module_name = "wa_version";
            } catch (Exception e) {
                module_name = "ori";
            }
            bundle.putString(VER_NAME, module_name);
            int thread_count = 5;
            try {
                FirebaseRemoteConfig remoteConfig = RemoteConfig.firebaseConfig;
                thread_count = (int) (remoteConfig != null ? RemoteConfigKt.get(remoteConfig, "download_thread_count").asLong() : -1L);
            } catch (Exception ignored) {
            }
            bundle.putString(THREAD, thread_count + "");
        }

        // The main event is always logged, with whatever bundle was built above, possibly null.
        reporter.logEventWithValue(KEY_TABLE_DL_SUCCESS, SPEND, time_spend, bundle);

        // Ends the download timer that key_start_download started.
        SpendTimer.end(KEY_TABLE_TIME_DL_SUCCESS);
    }

    /**
     * Logs an event with no parameters whose name carries the flag as a suffix, giving
     * installed_heymod_y or installed_heymod_n.
     */
    public static void is_pretender_coocoo_installed_heymod(boolean availableInstalledHeyMod) {
        String action = "installed_heymod";
        if (!availableInstalledHeyMod) {
            action += "_n";
        } else {
            action += "_y";
        }
        AnalyticsReporter.Holder.INSTANCE.logEvent(action, new Bundle());
    }

    /**
     * The md5 value goes under the key err_apk_md5, as the text "null" when empty; exist and size
     * describe the file on disk at report time, and File.length gives 0 for a missing file.
     * file_path must not be null, since the File constructor rejects null.
     */
    public static void err_apk(String md5, String domain, String url, String file_path) {
        AnalyticsReporter reporter = AnalyticsReporter.Holder.INSTANCE;
        Bundle params = new Bundle();
        params.putString(DL_STATUS_ERR_APK, TextUtils.isEmpty(md5) ? "null" : md5);
        params.putString(DOMAIN, domain);
        params.putString(URL, url);
        File f = new File(file_path);
        params.putString("exist", String.valueOf(f.exists()));
        params.putString("size", String.valueOf(f.length()));
        reporter.logEvent("err_apk", params);
    }

    /**
     * The flag is sent as the text "1" or "0", the same form internet_status uses.
     */
    public static void install_prms_granted(boolean value) {
        AnalyticsReporter reporter = AnalyticsReporter.Holder.INSTANCE;
        Bundle params = new Bundle();
        params.putString(STATUS, value ? "1" : "0");
        reporter.logEvent("install_prms_granted", params);
    }

    /**
     * Adds whether a fixed package name is installed, checked with the application instance held
     * by WaUpdaterApp.
     */
    public static void mod_installed_count(int count) {
        AnalyticsReporter reporter = AnalyticsReporter.Holder.INSTANCE;
        Bundle params = new Bundle();
        params.putInt(MOD_COUNT, count);
        params.putBoolean(WA_INSTALLED, PackageUtils.INSTANCE.isPackageInstalled(
                WaUpdaterApp.instance, "com.whatsapp")
        );
        reporter.logEvent("mod_installed_count", params);
    }

    public static void mod_update_status(String pkg, String status, long localVer, long remoteVer) {
        AnalyticsReporter reporter = AnalyticsReporter.Holder.INSTANCE;
        Bundle params = new Bundle();
        params.putString(PKG, pkg);
        params.putString(STATUS, status);
        params.putLong(LOCAL_VER, localVer);
        params.putLong(REMOTE_VER, remoteVer);
        reporter.logEvent("mod_update_status", params);
    }

    public static void mod_status(long localVer, long remoteVer, boolean latest) {
        AnalyticsReporter reporter = AnalyticsReporter.Holder.INSTANCE;
        Bundle params = new Bundle();
        params.putLong(LOCAL_VER, localVer);
        params.putLong(REMOTE_VER, remoteVer);
        params.putBoolean(LATEST, latest);
        reporter.logEvent("mod_status", params);
    }

    /**
     * Same bundle layout as update_click, including the "null" fallback and the override by
     * params, logged under tab_click.
     */
    public static void tab_click(String v, HashMap<String, String> params) {
        AnalyticsReporter reporter = AnalyticsReporter.Holder.INSTANCE;
        Bundle bundle = new Bundle();
        bundle.putString(VARIANT, TextUtils.isEmpty(v) ? "null" : v);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        reporter.logEvent("tab_click", bundle);
    }

    /**
     * Logs the same bundle twice, once under a name that carries the module type and once under
     * the plain name, then drives the per-module timers. status must not be null, since equals is
     * called on it. A spend of -1 or less leaves the spend key out; otherwise, for example, 12
     * seconds is sent as 10.
     */
    public static void download_module(String status, String err, int spend) {
        AnalyticsReporter reporter = AnalyticsReporter.Holder.INSTANCE;
        Bundle params = new Bundle();

        String module_type;
        try {
            FirebaseRemoteConfig remoteConfig = RemoteConfig.firebaseConfig;
            if (remoteConfig != null) {
                module_type = RemoteConfigKt.get(remoteConfig, "download_module").asString();
                if (module_type == null) {
                    module_type = "wa_version";
                }
            } else module_type = "wa_version";
        } catch (Exception e) {
            module_type = "ori";
        }

        int thread_count = 5;
        try {
            FirebaseRemoteConfig remoteConfig = RemoteConfig.firebaseConfig;
            thread_count = (int) (remoteConfig != null ? RemoteConfigKt.get(remoteConfig, "download_thread_count").asLong() : -1L);
        } catch (Exception ignored) {
        }

        params.putString(ACTION, status);
        params.putString(VER_NAME, module_type);
        // THREAD is an int here, while the other download events send it as text.
        params.putInt(THREAD, thread_count);
        if (!TextUtils.isEmpty(err)) {
            params.putString(ERR_MSG, err);
        }
        // Round the spent seconds down to buckets of SPEND_SEC_GROUP_GAP
        if (spend > -1) params.putInt(SPEND, (spend / SPEND_SEC_GROUP_GAP) * SPEND_SEC_GROUP_GAP);

        // With module "ori" the first event is named "download_module_ori".
        String eventModuleType = String.format("download_module_%s", module_type);
        reporter.logEvent(eventModuleType, params);
        reporter.logEvent("download_module", params);

        // Timer keys combine module and thread count, so with module "ori" and 5 threads they are
        // "time_dl_ori_5" and "time_dlerr_ori_5".
        String keyTime = String.format("time_dl_%s_%s", module_type, thread_count);
        String keyErrTime = String.format("time_dlerr_%s_%s", module_type, thread_count);
        // A start status starts both timers; a status equal to the SUCCESS constant's name ends
        // only one of them, the error timer when err is non-empty, so successes with and without
        // an error are timed apart. Any other status leaves the timers alone.
        if (status.equals(DL_STATUS_START)) {
            SpendTimer.start(keyTime, true);
            SpendTimer.start(keyErrTime, true);
        } else if (status.equals(DownloadResult.SUCCESS.name())) {
            SpendTimer.end(TextUtils.isEmpty(err) ? keyTime : keyErrTime);
        }
    }

    /**
     * Shortcut with no error and a spend of -1, so neither err_msg nor spend is added.
     */
    public static void download_module_start(String status) {
        download_module(status, null, -1);
    }

    /**
     * Empty or null versions are sent as "n/a"; this logs the bare installed_heymod name, while
     * is_pretender_coocoo_installed_heymod adds _y or _n to it.
     */
    public static void pretender_coocoo_installed_heymod(String cooCustomVersion, String cooVersion){
        AnalyticsReporter reporter = AnalyticsReporter.Holder.INSTANCE;
        Bundle params = new Bundle();
        params.putString("cus_ver", TextUtils.isEmpty(cooCustomVersion) ? "n/a" : cooCustomVersion);
        params.putString("base_ver", TextUtils.isEmpty(cooVersion) ? "n/a" : cooVersion);
        reporter.logEvent("installed_heymod", params);
    }

    /**
     * spend is in milliseconds and is sent as whole seconds by integer division, so 2500 becomes
     * 2; -1 means no spend key. An empty domain or err leaves its key out, and dots in the domain
     * become underscores.
     */
    public static void update_dl_status(String status, long spend, String domain, String err) {
        AnalyticsReporter reporter = AnalyticsReporter.Holder.INSTANCE;
        Bundle params = new Bundle();
        params.putString(STATUS, status);
        if (spend != -1) params.putLong(SPEND, spend / 1000);
        if (!TextUtils.isEmpty(domain)) params.putString(DOMAIN, domain.replace(".", "_"));
        if (!TextUtils.isEmpty(err)) params.putString(ERR_MSG, err);

        // Same module and thread-count fallbacks as the other download events.
        String module_type;

        try {
            FirebaseRemoteConfig remoteConfig = RemoteConfig.firebaseConfig;
            if (remoteConfig != null) {
                module_type = RemoteConfigKt.get(remoteConfig, "download_module").asString();
                if (module_type == null) {
                    module_type = "wa_version";
                }
            } else module_type = "wa_version";
        } catch (Exception e) {
            module_type = "ori";
        }

        params.putString(VER_NAME, module_type);

        int thread_count = 5;
        try {
            FirebaseRemoteConfig remoteConfig = RemoteConfig.firebaseConfig;
            thread_count = (int) (remoteConfig != null ? RemoteConfigKt.get(remoteConfig, "download_thread_count").asLong() : -1L);
        } catch (Exception ignored) {
        }
        params.putString(THREAD, thread_count + "");

        reporter.logEvent("update_dl_status", params);
    }

    /**
     * Passes -1 and an empty error, so only status, domain and the config tags are sent.
     */
    public static void update_dl_status(String status, String domain) {
        update_dl_status(status, -1, domain, "");
    }

    public static void internet_status(boolean connected) {
        AnalyticsReporter reporter = AnalyticsReporter.Holder.INSTANCE;
        Bundle params = new Bundle();
        params.putString(STATUS, connected ? "1" : "0");
        reporter.logEvent("internet_status", params);
    }

    public static void channel_status(String status) {
        AnalyticsReporter reporter = AnalyticsReporter.Holder.INSTANCE;
        Bundle params = new Bundle();
        params.putString(CHANNEL, status);
        reporter.logEvent("channel_status", params);
    }

    /**
     * Each dialog event carries only a fixed action, show or click, so the event name alone tells
     * which dialog and which step it was.
     */
    public static void update_dialog_show() {
        AnalyticsReporter reporter = AnalyticsReporter.Holder.INSTANCE;
        Bundle params = new Bundle();
        params.putString(ACTION, ACTION_SHOW);
        reporter.logEvent("update_dialog_show", params);
    }

    public static void update_dialog_install() {
        AnalyticsReporter reporter = AnalyticsReporter.Holder.INSTANCE;
        Bundle params = new Bundle();
        params.putString(ACTION, ACTION_CLICK);
        reporter.logEvent("update_dialog_install", params);
    }

    public static void prms_dialog_show() {
        AnalyticsReporter reporter = AnalyticsReporter.Holder.INSTANCE;
        Bundle params = new Bundle();
        params.putString(ACTION, ACTION_SHOW);
        reporter.logEvent("prms_dialog_show", params);
    }

    public static void prms_dialog_allow() {
        AnalyticsReporter reporter = AnalyticsReporter.Holder.INSTANCE;
        Bundle params = new Bundle();
        params.putString(ACTION, ACTION_CLICK);
        reporter.logEvent("prms_dialog_allow", params);
    }
}
