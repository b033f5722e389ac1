package app.data.mods;

import app.updater.model.AppVersionInfo;

import java.util.Map;

/**
 * Listener for mods data result from {@link ModsDataFetcher}.
 */
public interface ModsDataListener {
  /**
   * Called when no mods are found
   */
  void onNoMods();

  /**
   * Called when all mods data is completed loading
   *
   * @param data All mods data
   */
  void onModsLoaded(Map<String, AppVersionInfo> data);
}
