/*
 * Click handler that captures a remote version together with its local version. Each click passes
 * both, unchanged, to the owning ViewPagerAdapter's listener, which is read at click time.
 */
package app.eula.coroutines;

import android.view.View;

import com.torsaro.updater.view_model.RemoteVersionInfo;

import app.updater.model.AppVersionInfo;

public final class RemoteVersionClickListener implements View.OnClickListener {
    public final ViewPagerAdapter owner;
    public final RemoteVersionInfo info;
    public final AppVersionInfo localInfo;

    public RemoteVersionClickListener(ViewPagerAdapter owner, RemoteVersionInfo info, AppVersionInfo localInfo) {
        this.owner = owner;
        this.info = info;
        this.localInfo = localInfo;
    }

    @Override
    public final void onClick(View view) {
        this.owner.listener.onRemoteVersionClicked(this.info, this.localInfo);
    }
}
