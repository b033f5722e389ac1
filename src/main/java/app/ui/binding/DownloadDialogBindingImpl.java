/*
 * Binds the download dialog. The constructor maps eight slots, tags the root, builds two click
 * listeners with flags 1 and 2, and calls invalidateAll. The next executeBindings sees bit 2 and
 * wires listener 2 to dialogContainer and listener 1 to the root layout. Clicks return through
 * onClick with their flag. A tap on the root hides the settings dialog, and a tap on the container
 * asks the presenter to show the stop-download dialog.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.heymods.gbwa.yowa.waplus.updater.R;

import app.ui.updater.listener.click.BindingClickListener;
import app.eula.coroutines.MainActivityPresenter;

public class DownloadDialogBindingImpl extends DownloadDialogBinding implements BindingClickListener.ClickHandler {


    //region VARIABLES
    public final ConstraintLayout root;
    public final View.OnClickListener rootClickListener;
    public final View.OnClickListener dialogClickListener;
    public long dirtyFlags = -1;


    /**
     * The ids fill slots 2 to 7 of the eight-slot array, and slot 0 is the root layout.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dialog_container, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.sub_title, 4);
        sViewsWithIds.put(R.id.progress_bar, 5);
        sViewsWithIds.put(R.id.percentage, 6);
        sViewsWithIds.put(R.id.download_progress, 7);
    }
    //endregion

    //region CONFIG
    public DownloadDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    // the views are mapped once and handed to the super constructor
    private DownloadDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {

        super(bindingComponent,
                root, 0, (View) bindings[1],
                (ConstraintLayout) bindings[2],
                (AppCompatTextView) bindings[7],
                (AppCompatTextView) bindings[6],
                (ProgressBar) bindings[5],
                (AppCompatTextView) bindings[4],
                (AppCompatTextView) bindings[3]);

        this.dialogContainer.setTag(null);

        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);

        // Storing this binding under R.id.dataBinding lets it be found again from the root view.
        root.setTag(R.id.dataBinding, this);
        // The flags choose the branch in onClick. Swapping 1 and 2 would swap which tap hides the
        // settings and which one opens the stop prompt.
        this.rootClickListener = new BindingClickListener(this, 1);
        this.dialogClickListener = new BindingClickListener(this, 2);
        invalidateAll();
    }
    //endregion

    //region BINDING
    @Override
    public final void onClick(int flag, View v) {
        // Any flag other than 1 or 2 falls through with no action.
        switch (flag) {
            case 1: {
                final MainActivityPresenter viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.hideSettingsDialog();
                }
                break;
            }
            // A tap inside the dialog container goes here and does nothing while viewModel is
            // null.
            case 2: {
                final MainActivityPresenter viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.showStopDownloadDialog();
                }

                break;
            }
        }

    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Listeners are attached only on bit 2, set by invalidateAll. Bit 1 from setViewModel leaves
        // them alone, since onClick reads viewModel at click time.
        if ((dirtyFlags & 2) != 0) {
            this.dialogContainer.setOnClickListener(dialogClickListener);
            this.root.setOnClickListener(rootClickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        // This assigns rather than ORs, so any pending bit 1 is replaced by 2 and both listeners
        // are attached on the next pass.
        synchronized (this) {
            this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public void setViewModel(MainActivityPresenter viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 1 asks for no view update in executeBindings. The new model takes effect because
            // onClick reads the field each time.
            this.dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        requestRebind();
    }
    //endregion

}
