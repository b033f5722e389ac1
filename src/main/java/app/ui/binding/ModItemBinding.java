/*
 * Abstract base for a mod list row. The name text and image view are received, but only the
 * component, root and count go upward.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ModItemBinding extends ViewDataBinding {

    //region CONSTRUCTOR
    public ModItemBinding(Object bindingComponent, View root, int localFieldCount, TextView modName, ImageView imageView) {


        super(bindingComponent, root, localFieldCount);
    }
    //endregion

}
