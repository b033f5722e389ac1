/*
 * Sends a click on a page's top button to the owning adapter's listener, choosing the callback by
 * the id given at construction.
 */
package unnamed;

import android.view.View;

import app.eula.coroutines.ViewPagerAdapter;

/**
 * A page's top buttons: 0 is tab_info (shows the info panel), 1 is tab_menu (shows settings).
 */
public final class NormalPageTabClickListener implements View.OnClickListener {
    public final int id;
    public final ViewPagerAdapter owner;

    public NormalPageTabClickListener(int id, ViewPagerAdapter owner) {
        this.id = id;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Any id other than 0 or 1 makes the click do nothing.
        if (id == 0) {
            owner.listener.onShowInfo();
        } else if (id == 1) {
            owner.listener.onShowSettings();
        }
    }
}
