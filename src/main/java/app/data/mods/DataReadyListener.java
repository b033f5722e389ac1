package app.data.mods;

/**
 * Callback triggered when the data store finishes loading.
 */
public interface DataReadyListener {
  /**
   * Called by DataStore.notifyIfReady only when both waLoaded and modsLoaded are set.
   */
  void onDataReady();
}
