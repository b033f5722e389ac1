package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;
import com.heymods.gbwa.yowa.waplus.updater.R;
import com.torsaro.updater.widget.NonSwipeableViewPager;

import app.updater.model.UpdaterViewModel;
import app.eula.coroutines.MainActivityPresenter;

public class MultiModBindingImpl extends MultiModBinding {
    public long dirtyFlags = -1;
    public final ConstraintLayout root;


    public static final ViewDataBinding.c sIncludes;

    public static final SparseIntArray sViewsWithIds;


    static {
        // included layouts of the root view, bound at indexes 1 to 4
        sIncludes = new ViewDataBinding.c(7);
        // The three arrays line up by position: loading_view fills slot 1 (progress bar),
        // downloading_view slot 2, settings_view slot 3 and info_view slot 4.
        sIncludes.a[0] = new String[]{"loading_view", "downloading_view", "settings_view", "info_view"};
        sIncludes.b[0] = new int[]{1, 2, 3, 4};
        sIncludes.c[0] = new int[]{R.layout.loading_view, R.layout.downloading_view, R.layout.settings_view, R.layout.info_view};
        sViewsWithIds = new SparseIntArray();
        // Slots 5 and 6 follow the four includes, which gives the size 7 passed in the public
        // constructor.
        sViewsWithIds.put(R.id.multi_mod_viewpager, 5);
        sViewsWithIds.put(R.id.multi_mod_tab, 6);
    }

    public MultiModBindingImpl(g.k.d_2 component, final View root) {
        this(component, root, w(component, root, 7, sIncludes, sViewsWithIds));
    }

    // the views are mapped once and handed to the super constructor
    private MultiModBindingImpl(g.k.d_2 component, final View root, Object[] bindings) {
        super(component, root, 5,
                (DownloadDialogBinding) bindings[2],
                (AboutBinding) bindings[4],
                (ProgressBarBinding) bindings[1],
                (TabLayout) bindings[6],
                (NonSwipeableViewPager) bindings[5],
                (SettingsBinding) bindings[3]
        );

        // Each included binding has this binding stored in its j_3 field. The null check skips an
        // include that is absent.
        if (this.downloadDialog != null) {
            this.downloadDialog.j_3 = this;
        }
        if (this.about != null) {
            this.about.j_3 = this;
        }
        if (this.progressBar != null) {
            this.progressBar.j_3 = this;
        }

        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);

        if (this.settings != null) {
            this.settings.j_3 = this;
        }

        root.setTag(R.id.dataBinding, this);
        this.t();
    }

    @Override
    public void b() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        MainActivityPresenter viewModel1 = this.viewModel;

        // 96 is 32 | 64. The view model reaches the includes after setViewModel (32) or on the
        // first bind after t (64).
        if ((dirtyFlags & 96L) != 0) {
            this.downloadDialog.setViewModel(viewModel1);
            this.about.setViewModel(viewModel1);
            this.progressBar.setViewModel(viewModel1);
            this.settings.setViewModel(viewModel1);
        }
        // Each include is called on every pass, whatever flags were read above.
        this.progressBar.n();
        this.downloadDialog.n();
        this.settings.n();
        this.about.n();
    }

    @Override
    public boolean r() {
        // A pending change here or in any include counts. The includes are checked outside the
        // lock.
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }

        if (this.progressBar.r()) {
            return true;
        }

        if (this.downloadDialog.r()) {
            return true;
        }

        if (this.settings.r()) {
            return true;
        }

        if (this.about.r()) {
            return true;
        }

        return false;
    }

    @Override
    public void t() {
        synchronized (this) {
            // 64 is the full rebind bit tested in b. Each include is reset by its own t call as
            // well.
            this.dirtyFlags = 64L;
        }
        this.progressBar.t();
        this.downloadDialog.t();
        this.settings.t();
        this.about.t();
        y();
    }

    @Override
    public void setViewModel(MainActivityPresenter viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // OR keeps any bits already pending, so an earlier reset is not lost.
            this.dirtyFlags |= 32L;
        }
        notifyPropertyChanged(9);
        y();
    }

    @Override
    public void setDialogModel(UpdaterViewModel dialogModel) {
    }

}
