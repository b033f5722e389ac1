package app.data.mods;

import app.updater.model.AppVersionInfo;

import java.util.Map;

/**
 * Listener that updates {@link DataStore} and notifies consumers.
 */
public final class DataStoreWriter implements ModsDataListener {
  public final DataStore store;

  public DataStoreWriter(DataStore dataStore) {
    this.store = dataStore;
  }

  @Override
  public void onNoMods() {
    // An empty result still sets modsLoaded, so a ready listener is told that the mods list is now
    // empty.
    store.modsData.clear();
    store.modsLoaded = true;
    DataStore.notifyIfReady(store);
  }

  @Override
  public void onModsLoaded(Map<String, AppVersionInfo> data) {
    store.modsData.clear();
    // Replaces rather than merges. The incoming entries are copied into the store's own map.
    store.modsData.putAll(data);
    store.modsLoaded = true;
    DataStore.notifyIfReady(store);
  }
}
