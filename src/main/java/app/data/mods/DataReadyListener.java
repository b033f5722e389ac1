package app.data.mods;

/**
 * Callback triggered when the data store finishes loading.
 */
public interface DataReadyListener {
  /**
   * Called by DataStore.notifyIfReady only when both loaded and changed are set.
   */
  void onDataReady();
}
