/*
 * Exposes updater settings backed by Preference delegates: whether auto-download is on, which
 * connection it uses, and the update check interval in hours. One instance is made lazily through
 * instanceLazy, whose initializer InstanceInitializer returns SingletonHolder.instance, so the
 * first getInstance call loads SingletonHolder and runs the constructor. Each getter and setter
 * passes a KProperty from $$delegatedProperties, and that index must match the preference being
 * read.
 */
package app.update.download;

import com.torsaro.updater.WaUpdaterApp;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class UpdaterConfig {
    /**
     * Index 0 is the multi-thread download string, 1 auto-download enabled, 2 auto-download by,
     * and 3 update check duration; the accessors below use indices 1 to 3.
     */
    public static final /* synthetic */ KProperty[] $$delegatedProperties = {Reflection.property1(new PropertyReference1Impl(UpdaterConfig.class, "_multiThreadDownloadArrayString", "get_multiThreadDownloadArrayString()Ljava/lang/String;", 0)), Reflection.property1(new PropertyReference1Impl(UpdaterConfig.class, "autoDownloadEnabled", "getAutoDownloadEnabled()Z", 0)), Reflection.property1(new PropertyReference1Impl(UpdaterConfig.class, "autoDownloadBy", "getAutoDownloadBy()Ljava/lang/String;", 0)), Reflection.property1(new PropertyReference1Impl(UpdaterConfig.class, "updateCheckDurationHour", "getUpdateCheckDurationHour()I", 0))};
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Kotlin's lazy defaults to synchronized initialization, so concurrent first calls still share
     * one instance.
     */
    public static final Lazy<UpdaterConfig> instanceLazy = LazyKt.lazy(InstanceInitializer.INSTANCE);
    public final Preference autoDownloadByPref;
    public final Preference autoDownloadEnabledPref;
    public final Preference updateCheckDurationPref;

    /**
     * Reads WaUpdaterApp.instance, so it must be set before the first getInstance call.
     * Defaults: auto-download on, by "mobile_data", check duration 24.
     */
    public UpdaterConfig() {
        // The multi-thread download preference is created but not kept.
        new Preference<>(WaUpdaterApp.instance, "multi_thread_download_ary_string", "");
        autoDownloadEnabledPref = new Preference<>(WaUpdaterApp.instance, "auto_download_enabled", Boolean.TRUE);
        autoDownloadByPref = new Preference<>(WaUpdaterApp.instance, "auto_download_by", "mobile_data");
        updateCheckDurationPref = new Preference<>(WaUpdaterApp.instance, "update_check_duration", 24);
    }

    /**
     * Marker constructor used by SingletonHolder; it delegates to the no-argument constructor.
     */
    public UpdaterConfig(DefaultConstructorMarker marker) {
        this();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
        }

        public final UpdaterConfig getInstance() {
            return UpdaterConfig.instanceLazy.getValue();
        }
    }

    public static UpdaterConfig getInstance() {
        return Companion.getInstance();
    }

    public static final class SingletonHolder {
        public static final UpdaterConfig instance = new UpdaterConfig((DefaultConstructorMarker) null);
    }

    public final boolean getAutoDownloadEnabled() {
        return ((Boolean) this.autoDownloadEnabledPref.getValue($$delegatedProperties[1])).booleanValue();
    }

    public final String getAutoDownloadBy() {
        return (String) this.autoDownloadByPref.getValue($$delegatedProperties[2]);
    }

    /**
     * The primitive argument is autoboxed to a Boolean before it reaches setValue.
     */
    public final void setAutoDownloadEnabled(boolean enabled) {
        this.autoDownloadEnabledPref.setValue($$delegatedProperties[1], enabled);
    }

    public final void setAutoDownloadBy(String by) {
        this.autoDownloadByPref.setValue($$delegatedProperties[2], by);
    }

    /**
     * Casts the stored value to Integer and unboxes it, so storing another type under this key
     * would make the cast throw.
     */
    public final int getUpdateCheckDurationHour() {
        return ((Integer) this.updateCheckDurationPref.getValue($$delegatedProperties[3])).intValue();
    }

    public final void setUpdateCheckDurationHour(int hours) {
        this.updateCheckDurationPref.setValue($$delegatedProperties[3], hours);
    }
}
