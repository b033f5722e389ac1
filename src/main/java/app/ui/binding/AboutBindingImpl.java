/*
 * Binds the about overlay. The constructor maps the layout's views through sViewsWithIds, tags the
 * root, builds one click listener and calls invalidateAll. The next executeBindings then attaches
 * that listener to the root layout. A click comes back through onClick and hides the presenter's
 * info dialog. setViewModel only stores the presenter, and onClick reads it at click time.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.heymods.gbwa.yowa.waplus.updater.R;

import app.ui.updater.listener.click.BindingClickListener;
import app.eula.coroutines.MainActivityPresenter;

public class AboutBindingImpl extends AboutBinding implements BindingClickListener.ClickHandler {


    //region VARIABLES
    public final ConstraintLayout about;
    public final View.OnClickListener listener;
    /**
     * Starts with every bit set; the constructor's invalidateAll overwrites it with 2.
     */
    public long dirtyFlags = -1;


    /**
     * Ids map to slots 1 to 5 of the six-slot array from mapBindings, and slot 0 is the root
     * layout kept as about.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bg, 1);
        sViewsWithIds.put(R.id.icon, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.sub_title, 4);
        sViewsWithIds.put(R.id.all_rights_reserved, 5);
    }
    //endregion

    //region CONSTRUCTOR
    public AboutBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    // the views are mapped once and handed to the super constructor
    private AboutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {


        super(bindingComponent,
                root, 0, (AppCompatTextView) bindings[5],
                (View) bindings[1],
                (AppCompatImageView) bindings[2],
                (AppCompatTextView) bindings[4],
                (AppCompatTextView) bindings[3]);

        this.about = (ConstraintLayout) bindings[0];
        this.about.setTag(null);

        root.setTag(R.id.dataBinding, this);
        // Flag 1 is passed back to onClick, which has only one action and does not test it.
        this.listener = new BindingClickListener(this, 1);
        invalidateAll();
    }
    //endregion

    //region BINDING
    @Override
    public final void onClick(int flag, View v) {
        final MainActivityPresenter viewModel = this.viewModel;
        if (viewModel != null) {
            // A click before setViewModel does nothing, because viewModel is still null.
            viewModel.setViewVisible(viewModel.infoDialog, false);
        }

    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // The flags are read and cleared under the lock, so bits set by a concurrent setViewModel
        // or invalidateAll land either in this pass or in the next one.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        if ((dirtyFlags & 2) != 0) {
            this.about.setOnClickListener(listener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return (this.dirtyFlags != 0);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, so a pending bit 1 is dropped; bit 2 makes the next
            // pass attach the listener again.
            this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public void setViewModel(MainActivityPresenter viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        requestRebind();
    }
    //endregion

}
