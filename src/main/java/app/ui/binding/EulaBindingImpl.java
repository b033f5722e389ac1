package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.heymods.gbwa.yowa.waplus.updater.R;

public class EulaBindingImpl extends EulaBinding {


    //region VARIABLES
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot numbers must match the casts in the private constructor. Slot 0 is the root, so the
        // array size is 5.
        sViewsWithIds.put(R.id.eula_title, 1);
        sViewsWithIds.put(R.id.eula_logo, 2);
        sViewsWithIds.put(R.id.eula_view, 3);
        sViewsWithIds.put(R.id.eula_accept, 4);
    }

    /**
     * Starts with every bit set; the constructor's call to invalidateAll replaces this with 4.
     */
    public long dirtyFlags = -1;
    //endregion

    //region CONSTRUCTOR
    public EulaBindingImpl(DataBindingComponent component, View root) {
        this(component, root, mapBindings(component, root, 5, null, sViewsWithIds));
    }

    // the views are mapped once and handed to the super constructor
    private EulaBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 1,
                (Button) bindings[4],
                (LinearLayout) bindings[0],
                (ImageView) bindings[2],
                (TextView) bindings[1],
                (TextView) bindings[3]);

        this.root.setTag(null);

        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }
    //endregion

    //region METHODS
    @Override
    public void executeBindings() {
        synchronized (this) {
            // There are no views to update, so binding only clears the pending bits and
            // hasPendingBindings turns false.
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings report pending changes until
            // executeBindings runs.
            dirtyFlags = 4;
        }
        requestRebind();
    }
    //endregion

}
