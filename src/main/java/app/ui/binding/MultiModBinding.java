/*
 * Abstract base for the main screen's binding. It holds four included bindings (download dialog,
 * about panel, progress overlay and settings) plus the presenter. The tab layout and view pager
 * arrive in the constructor but are not stored.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;
import com.torsaro.updater.widget.NonSwipeableViewPager;

import app.updater.model.UpdaterViewModel;
import app.eula.coroutines.MainActivityPresenter;

public abstract class MultiModBinding extends ViewDataBinding {

    //region VARIABLES
    public final DownloadDialogBinding downloadDialog;
    public final AboutBinding about;
    public final ProgressBarBinding progressBar;
    public final SettingsBinding settings;
    public MainActivityPresenter viewModel;
    //endregion

    //region CONFIG
    public MultiModBinding(Object bindingComponent, View root, int localFieldCount,
                           DownloadDialogBinding downloadDialog, AboutBinding about, ProgressBarBinding progressBar,
                           TabLayout tab, NonSwipeableViewPager viewpager, SettingsBinding settings
    ) {
        super(bindingComponent, root, localFieldCount);

        this.downloadDialog = downloadDialog;
        this.about = about;
        this.progressBar = progressBar;
        this.settings = settings;
    }
    //endregion

    //region METHODS
    public abstract void setViewModel(MainActivityPresenter viewModel);

    /**
     * MultiModBindingImpl leaves this empty, so a dialog model passed here is dropped.
     */
    public abstract void setDialogModel(UpdaterViewModel dialogModel);
    //endregion
}
