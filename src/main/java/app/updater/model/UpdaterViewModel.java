/*
 * Shared state for the updater screens: local and remote version lists, new-feature entries,
 * pending package names, and LiveData for a version, remote info, channel and download progress.
 */
package app.updater.model;

import androidx.lifecycle.MutableLiveData;

import com.torsaro.updater.view_model.NewFeaturesRemoteVersionInfo;
import com.torsaro.updater.view_model.RemoteVersionInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UpdaterViewModel extends BaseViewModel {

    public final List<AppVersionInfo> versionInfos = new ArrayList<>();
    public final Map<String, List<RemoteVersionInfo>> remoteInfosByName = new LinkedHashMap<>();
    public final List<NewFeaturesRemoteVersionInfo> newFeatureInfos = new ArrayList<>();
    /**
     * Copy-on-write lets other threads add or remove names while a reader iterates, at the cost of
     * copying the list on every write.
     */
    public final CopyOnWriteArrayList<String> pendingPackageNames = new CopyOnWriteArrayList<>();
    /**
     * ObservableLiveData emits again when the held object reports a property change, such as one
     * from AppVersionInfo.setIcon.
     */
    public final MutableLiveData<AppVersionInfo> versionInfoLiveData = new ObservableLiveData<>();
    public final MutableLiveData<RemoteVersionInfo> remoteInfoLiveData = new ObservableLiveData<>();
    public final MutableLiveData<ObservableString> channelLiveData = new MutableLiveData<>();
    public final MutableLiveData<RemoteVersionInfo> remoteVersionLiveData = new MutableLiveData<>();
    public final MutableLiveData<Integer> progressLiveData = new MutableLiveData<>(0);
}
