/*
 * Lets one handler serve many views: each listener passes its own id and the clicked view to
 * handler.onClick, so the handler tells the views apart by id.
 */
package app.ui.updater.listener.click;

import android.view.View;

/**
 * Forwards a view click to its binding with the number the binding gave this listener.
 */
public final class BindingClickListener implements View.OnClickListener {
    public interface ClickHandler {
        void onClick(int id, View view);
    }

    public final ClickHandler handler;
    public final int id;

    public BindingClickListener(ClickHandler handler, int id) {
        this.handler = handler;
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        handler.onClick(id, view);
    }
}
