package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.heymods.gbwa.yowa.waplus.updater.R;

public class ModItemBindingImpl extends ModItemBinding {


    //region VARIABLES
    public final RelativeLayout relativeLayout;
    public long dirtyFlags = -1;


    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 1 is the name and slot 2 the red dot image. Slot 0 is the row layout, giving size
        // 3.
        sViewsWithIds.put(R.id.mod_name, 1);
        sViewsWithIds.put(R.id.update_red_dot, 2);
    }
    //endregion

    //region CONSTRUCTOR
    public ModItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    // the views are mapped once and handed to the super constructor
    private ModItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {


        super(bindingComponent,
                root, 1, (TextView) bindings[1],
                (ImageView) bindings[2]);

        this.relativeLayout = (RelativeLayout) bindings[0];
        this.relativeLayout.setTag(null);

        root.setTag(R.id.dataBinding, this);

        invalidateAll();
    }
    //endregion

    //region BINDING
    @Override
    public void executeBindings() {
        // Only the pending bits are cleared, so hasPendingBindings turns false afterwards. No view in
        // the row is updated here.
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return (this.dirtyFlags != 0);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 is a marker only; hasPendingBindings reports it until executeBindings runs.
            this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }
    //endregion

}
