/*
 * Abstract base for the download progress dialog's binding. It keeps the outer container, progress
 * text, percentage, progress bar and subtitle as public fields, plus the presenter. The inner
 * dialog layout and the title are accepted by the constructor but not stored.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.eula.coroutines.MainActivityPresenter;

public abstract class DownloadDialogBinding extends ViewDataBinding {

    //region VARIABLES
    public final View dialogContainer;
    public final AppCompatTextView downloadProgress;
    public final AppCompatTextView percentage;
    public final ProgressBar progressBar;
    public final AppCompatTextView subTitle;
    /**
     * Null until setViewModel runs. The implementation's onClick reads it on every click, so a
     * click before it is set does nothing.
     */
    public MainActivityPresenter viewModel;
    //endregion

    //region CONSTRUCTOR
    public DownloadDialogBinding(Object bindingComponent, View root, int localFieldCount,
                                 View dialogContainer, ConstraintLayout dialog, AppCompatTextView downloadProgress,
                                 AppCompatTextView percentage, ProgressBar progressBar, AppCompatTextView subTitle, AppCompatTextView title
    ) {

        super(bindingComponent, root, localFieldCount);

        this.dialogContainer = dialogContainer;
        this.downloadProgress = downloadProgress;
        this.percentage = percentage;
        this.progressBar = progressBar;
        this.subTitle = subTitle;
    }
    //endregion

    //region METHODS
    public abstract void setViewModel(MainActivityPresenter viewModel);
    //endregion

}
