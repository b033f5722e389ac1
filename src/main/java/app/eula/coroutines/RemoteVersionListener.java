/*
 * Callback for code that must be told which RemoteVersionInfo was selected.
 */
package app.eula.coroutines;

import com.torsaro.updater.view_model.RemoteVersionInfo;

public interface RemoteVersionListener {
    public abstract void onRemoteVersionSelected(RemoteVersionInfo remoteVersionInfo);
}
