/*
 * Abstract base for a circular progress button with two icons. The constructor forwards only the
 * component, root and field count.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.dd.CircularProgressButton;

public abstract class ProgressButtonBinding extends ViewDataBinding {

    //region CONFIG
    public ProgressButtonBinding(Object bindingComponent, View root, int localFieldCount,
                                 AppCompatImageView cancelIcon, CircularProgressButton progressButton, AppCompatImageView waIcon
    ) {

        super(bindingComponent, root, localFieldCount);

    }
    //endregion
}
