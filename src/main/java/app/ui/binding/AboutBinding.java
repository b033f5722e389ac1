/*
 * Abstract base for the about screen's binding that holds the presenter set through setViewModel.
 * The constructor receives the screen's text, icon and background views but passes only the
 * component, root and field count to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import app.eula.coroutines.MainActivityPresenter;

public abstract class AboutBinding extends ViewDataBinding {

    //region VARIABLES
    public MainActivityPresenter viewModel;
    //endregion

    //region CONSTRUCTOR
    public AboutBinding(Object bindingComponent, View root, int localFieldCount,
                        AppCompatTextView allRightsReserved, View bg, AppCompatImageView icon, AppCompatTextView subTitle, AppCompatTextView title
    ) {


        super(bindingComponent, root, localFieldCount);
    }
    //endregion

    //region METHODS
    public abstract void setViewModel(MainActivityPresenter viewModel);
    //endregion
}
