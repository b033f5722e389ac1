package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.eula.coroutines.MainActivityPresenter;

/**
 * Base for the loading overlay. root is the layout passed as rootLayout; the progress bar argument
 * is not stored.
 */
public abstract class ProgressBarBinding extends ViewDataBinding {

    //region VARIABLES
    public final ConstraintLayout root;

    public MainActivityPresenter viewModel;
    //endregion

    //region CONSTRUCTOR
    public ProgressBarBinding(Object bindingComponent, View root, int localFieldCount, ProgressBar progressBar, ConstraintLayout rootLayout) {


        super(bindingComponent, root, localFieldCount);

        this.root = rootLayout;
    }
    //endregion

    //region METHODS
    public abstract void setViewModel(MainActivityPresenter viewModel);
    //endregion
}
