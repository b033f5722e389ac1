/*
 * Binds the loading overlay. The constructor maps two slots, tags the root, builds one click
 * listener and calls invalidateAll, so the next executeBindings attaches the listener to the root
 * layout. A tap anywhere on the overlay calls hideSettingsDialog on the current presenter.
 * setViewModel stores that presenter and onClick reads it at click time.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.heymods.gbwa.yowa.waplus.updater.R;

import app.ui.updater.listener.click.BindingClickListener;
import app.eula.coroutines.MainActivityPresenter;

public class ProgressBarBindingImpl extends ProgressBarBinding implements BindingClickListener.ClickHandler {


    //region VARIABLES
    public final View.OnClickListener listener;
    /**
     * Starts with every bit set; the constructor's invalidateAll overwrites it with 2.
     */
    public long dirtyFlags = -1;


    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 1 is the progress bar, and slot 0 is the root layout that the super stores as root.
        sViewsWithIds.put(R.id.ProgressBar, 1);
    }
    //endregion

    //region CONSTRUCTOR
    public ProgressBarBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    // the views are mapped once and handed to the super constructor
    private ProgressBarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {


        super(bindingComponent,
                root, 0, (ProgressBar) bindings[1],
                (ConstraintLayout) bindings[0]);

        // this.root is the layout from slot 0, not the root parameter that receives the binding
        // tag on the next line.
        this.root.setTag(null);

        root.setTag(R.id.dataBinding, this);
        this.listener = new BindingClickListener(this, 1);
        invalidateAll();
    }
    //endregion

    //region BINDING
    @Override
    public final void onClick(int flag, View v) {

        // The field is read once into a local, so the null check and the call use the same
        // presenter even if setViewModel runs in between.
        final MainActivityPresenter presenter = this.viewModel;
        if (presenter != null) {
            presenter.hideSettingsDialog();
        }

    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The listener is attached on the first bind after invalidateAll. Later setViewModel calls set only
        // bit 1 and leave it in place.
        if ((dirtyFlags & 2) != 0) {
            this.root.setOnClickListener(listener);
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
            // This assigns 2 over any pending bits, so the listener is set again on the next pass.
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
