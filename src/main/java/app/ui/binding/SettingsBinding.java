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
 * Base for the settings panel. Of the many views passed in, only the check box, root1 as container
 * and four radio buttons are kept.
 */
public abstract class SettingsBinding extends ViewDataBinding {

    //region VARIABLES
    public final CheckBox checkBox;
    public final ConstraintLayout container;
    public final RadioButton radioOne;
    public final RadioButton radioTwo;
    public final RadioButton radioThree;
    public final RadioButton radioFour;
    public MainActivityPresenter viewModel;
    //endregion

    //region CONSTRUCTOR

    public SettingsBinding(Object bindingComponent, View root, int localFieldCount, RadioButton radioOne, CheckBox checkBox, ConstraintLayout language, ConstraintLayout radio_grp_dark_mode, ConstraintLayout radio_group_data_usage, ConstraintLayout root1, RadioGroup themeGroup, RadioGroup usageGroup, RadioButton lightTheme, AppCompatTextView powered, RadioButton autoData, RadioButton wifiData) {
        super(bindingComponent, root, localFieldCount);

        this.container = root1;
        this.checkBox = checkBox;

        this.radioOne = radioOne;
        // The radio fields take their views by argument position: radioTwo is lightTheme,
        // radioThree autoData and radioFour wifiData. The layouts and groups are not stored.
        this.radioTwo = lightTheme;
        this.radioThree = autoData;
        this.radioFour = wifiData;
    }
    //endregion

    //region METHODS

    public abstract void setViewModel(MainActivityPresenter viewModel);
    //endregion

}
