package app.ui.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.eula.coroutines.MainActivityPresenter;

/**
 * Base for the settings panel. Of the many views passed in, only the check box, the root layout as
 * container and the four radio buttons are kept.
 */
public abstract class SettingsBinding extends ViewDataBinding {

    //region VARIABLES
    public final CheckBox checkBox;
    public final ConstraintLayout container;
    public final RadioButton betaButton;
    public final RadioButton stableButton;
    public final RadioButton mobileDataButton;
    public final RadioButton wifiButton;
    public MainActivityPresenter viewModel;
    //endregion

    //region CONSTRUCTOR

    public SettingsBinding(Object bindingComponent, View root, int localFieldCount, RadioButton betaButton, CheckBox checkBox, ConstraintLayout panel, ConstraintLayout containerAutoDownload, ConstraintLayout containerSelectChannel, ConstraintLayout rootLayout, RadioGroup radioGroupAutoDownload, RadioGroup radioGroupSelectChannel, RadioButton stableButton, AppCompatTextView titleSelectChannel, RadioButton mobileDataButton, RadioButton wifiButton) {
        super(bindingComponent, root, localFieldCount);

        this.container = rootLayout;
        this.checkBox = checkBox;

        this.betaButton = betaButton;
        // The panel, the inner layouts, the groups and the title are not stored.
        this.stableButton = stableButton;
        this.mobileDataButton = mobileDataButton;
        this.wifiButton = wifiButton;
    }
    //endregion

    //region METHODS

    public abstract void setViewModel(MainActivityPresenter viewModel);
    //endregion

}
