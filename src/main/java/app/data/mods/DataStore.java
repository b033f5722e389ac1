/*
 * Holds the loaded mods and official-app maps with one loaded flag each, and calls a weakly held
 * DataReadyListener once both flags are true.
 */
package app.data.mods;

import app.updater.model.AppVersionInfo;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds mods and WhatsApp data and calls {@link DataReadyListener}
 * once both flags are set.
 */
public final class DataStore {
  public final ModsDataFetcher modsFetcher = new ModsDataFetcher();

  public final WhatsAppPackages waFetcher = new WhatsAppPackages();

  public final Map<String, AppVersionInfo> waData = new LinkedHashMap<>();

  // Installed mods data
  public final Map<String, AppVersionInfo> modsData = new LinkedHashMap<>();

  public boolean waLoaded;
  public boolean modsLoaded;
  /**
   * Weak, so the store does not keep the listener alive; once it has been collected, notifyIfReady
   * does nothing.
   */
  public final WeakReference<DataReadyListener> listenerRef;

  public DataStore(DataReadyListener listener) {
    this.listenerRef = new WeakReference<>(listener);
  }

  /**
   * Fires on every call made while both flags are true, so a later reload of either part notifies
   * again.
   */
  public static final void notifyIfReady(DataStore dataStore) {
    if (!dataStore.waLoaded || !dataStore.modsLoaded) {
      return;
    }
    DataReadyListener listener = dataStore.listenerRef.get();
    if (listener != null) {
      listener.onDataReady();
    }
  }
}
