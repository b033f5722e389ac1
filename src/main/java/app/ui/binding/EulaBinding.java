/*
 * Abstract base for the EULA screen's binding that stores only the LinearLayout passed as root.
 * The accept button, logo, title and text view are received but not kept.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class EulaBinding extends ViewDataBinding {

    //region VARIABLES
    public final LinearLayout root;
    //endregion

    public EulaBinding(Object bindingComponent, View view, int localFieldCount, Button eulaAccept, LinearLayout root, ImageView eulaLogo, TextView eulaTitle, TextView eulaView) {
        super(bindingComponent, view, localFieldCount);
        this.root = root;
    }

}
