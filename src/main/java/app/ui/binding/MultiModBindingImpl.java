/*
 * Binds the main screen and passes its work on to four included bindings. The constructor maps
 * seven slots, links each include back to this binding and calls invalidateAll. Slots 1 to 4 hold
 * the includes built from sIncludes, and slots 5 and 6 hold the pager and tab. invalidateAll and
 * executeBindings cascade to the includes: bit 32 or 64 pushes the current presenter into all
 * four, and then each include runs its own pending bindings. hasPendingBindings is true while this
 * binding or any include still has bits set.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.tabs.TabLayout;
import com.heymods.gbwa.yowa.waplus.updater.R;
import com.torsaro.updater.widget.NonSwipeableViewPager;

import app.updater.model.UpdaterViewModel;
import app.eula.coroutines.MainActivityPresenter;

public class MultiModBindingImpl extends MultiModBinding {
    /**
     * Starts with every bit set; the constructor's invalidateAll overwrites it with 64.
     */
    public long dirtyFlags = -1;
    public final ConstraintLayout root;


    public static final ViewDataBinding.IncludedLayouts sIncludes;

    public static final SparseIntArray sViewsWithIds;


    static {
        // included layouts of the root view, bound at indexes 1 to 4
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        // Row 0 describes the root's includes. Names, slot indexes and layout ids match by
        // position, so loading_view goes to slot 1, downloading_view to 2, settings_view to 3 and
        // info_view to 4, in line with the casts below.
        sIncludes.layouts[0] = new String[]{"loading_view", "downloading_view", "settings_view", "info_view"};
        sIncludes.indexes[0] = new int[]{1, 2, 3, 4};
        sIncludes.layoutIds[0] = new int[]{R.layout.loading_view, R.layout.downloading_view, R.layout.settings_view, R.layout.info_view};
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.multi_mod_viewpager, 5);
        sViewsWithIds.put(R.id.multi_mod_tab, 6);
    }

    public MultiModBindingImpl(DataBindingComponent component, final View root) {
        // The seven slots are the root, the four includes, the pager and the tab.
        this(component, root, mapBindings(component, root, 7, sIncludes, sViewsWithIds));
    }

    // the views are mapped once and handed to the super constructor
    private MultiModBindingImpl(DataBindingComponent component, final View root, Object[] bindings) {
        super(component, root, 5,
                (DownloadDialogBinding) bindings[2],
                (AboutBinding) bindings[4],
                (ProgressBarBinding) bindings[1],
                (TabLayout) bindings[6],
                (NonSwipeableViewPager) bindings[5],
                (SettingsBinding) bindings[3]
        );

        // Each included binding has this binding stored in its mContainingBinding field. The null check skips an
        // include that is absent.
        if (this.downloadDialog != null) {
            this.downloadDialog.mContainingBinding = this;
        }
        if (this.about != null) {
            this.about.mContainingBinding = this;
        }
        if (this.progressBar != null) {
            this.progressBar.mContainingBinding = this;
        }

        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);

        if (this.settings != null) {
            this.settings.mContainingBinding = this;
        }

        root.setTag(R.id.dataBinding, this);
        // This also invalidates each include, so each one attaches its own click listeners on the
        // first bind.
        this.invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // This is read outside the lock, so the pass pushes whatever presenter is current at this
        // point.
        MainActivityPresenter viewModel = this.viewModel;

        // 96 is 32 | 64. The view model reaches the includes after setViewModel (32) or on the
        // first bind after invalidateAll (64).
        if ((dirtyFlags & 96L) != 0) {
            // After setViewModel, dirtyFlags is 32, and 32 & 96 is nonzero. Each include then
            // stores the presenter and sets its own bit 1 before the executePendingBindings calls
            // below.
            this.downloadDialog.setViewModel(viewModel);
            this.about.setViewModel(viewModel);
            this.progressBar.setViewModel(viewModel);
            this.settings.setViewModel(viewModel);
        }
        // These run on every pass, even when this binding had no bits set. They run after the
        // presenter push, so the includes bind with the new presenter.
        this.progressBar.executePendingBindings();
        this.downloadDialog.executePendingBindings();
        this.settings.executePendingBindings();
        this.about.executePendingBindings();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }

        // The includes are checked in the order executeBindings uses, and the first true answer
        // ends the check.
        if (this.progressBar.hasPendingBindings()) {
            return true;
        }

        if (this.downloadDialog.hasPendingBindings()) {
            return true;
        }

        if (this.settings.hasPendingBindings()) {
            return true;
        }

        if (this.about.hasPendingBindings()) {
            return true;
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 64 is the full rebind bit tested in executeBindings. Each include is reset by its own
            // invalidateAll call as well.
            this.dirtyFlags = 64L;
        }
        // Each include resets its own flags and requests its own rebind before this binding
        // requests one.
        this.progressBar.invalidateAll();
        this.downloadDialog.invalidateAll();
        this.settings.invalidateAll();
        this.about.invalidateAll();
        requestRebind();
    }

    @Override
    public void setViewModel(MainActivityPresenter viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 32L;
        }
        notifyPropertyChanged(9);
        requestRebind();
    }

    /**
     * Nothing is stored and no bit is set, so no rebind follows.
     */
    @Override
    public void setDialogModel(UpdaterViewModel dialogModel) {
    }

}
