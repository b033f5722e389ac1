/*
 * Binds the progress button layout, which has no variables and no listeners. The constructor maps
 * four slots, tags the root and calls invalidateAll. Binding work comes down to setting and
 * clearing a marker bit, so hasPendingBindings is true only between invalidateAll and the next
 * executeBindings.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.dd.CircularProgressButton;
import com.heymods.gbwa.yowa.waplus.updater.R;

public class ProgressButtonBindingImpl extends ProgressButtonBinding {

    public final ConstraintLayout root;
    public long dirtyFlags = -1;


    /**
     * The ids fill slots 1 to 3 of the four-slot array, and slot 0 is the root layout kept as
     * root.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.progress_button, 1);
        sViewsWithIds.put(R.id.wa_icon, 2);
        sViewsWithIds.put(R.id.cancel_icon, 3);
    }


    public ProgressButtonBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    // the views are mapped once and handed to the super constructor
    private ProgressButtonBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {

        super(bindingComponent,
                root, 0, (AppCompatImageView) bindings[3],
                (CircularProgressButton) bindings[1], (AppCompatImageView) bindings[2]);

        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);

        // Storing this binding under R.id.dataBinding lets it be found again from the root view.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        // The old value is not read, because no step here depends on which bits were set.
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is only a marker: hasPendingBindings reports it until executeBindings clears it.
            this.dirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
