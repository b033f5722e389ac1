/*
 * Click handler bound to one NewFeaturesRemoteVersionInfo. Each click forwards that info to the
 * owning ViewPagerAdapter's listener, which is read at click time rather than when this handler is
 * built.
 */
package app.eula.coroutines;

import android.view.View;

import com.torsaro.updater.view_model.NewFeaturesRemoteVersionInfo;

public final class NewFeaturesClickListener implements View.OnClickListener {
    public final NewFeaturesRemoteVersionInfo info;
    public final ViewPagerAdapter owner;


    public NewFeaturesClickListener(ViewPagerAdapter owner, NewFeaturesRemoteVersionInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public final void onClick(View view) {
        this.owner.listener.onNewFeaturesClicked(this.info);
    }
}
