// Stand-in for the androidx.databinding runtime (not served): maps a layout's views into binding slots and
// runs executeBindings on the main thread.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

public abstract class ViewDataBinding extends BaseObservable {
    /** The binding whose layout includes this one; rebinds go through it. */
    public ViewDataBinding mContainingBinding;
    private boolean pendingRebind;

    /**
     * This stub ignores its arguments, whereas the androidx constructor keeps the component, the
     * root and an observer slot per local field.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
    }

    public abstract void executeBindings();

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    protected void requestRebind() {
        if (mContainingBinding != null) {
            mContainingBinding.requestRebind();
            return;
        }
        synchronized (this) {
            if (pendingRebind) return;
            pendingRebind = true;
        }
        // Unlike androidx, this posts to a main-looper Handler instead of the next Choreographer
        // frame and never checks a lifecycle owner.
        new Handler(Looper.getMainLooper()).post(this::executePendingBindings);
    }

    /**
     * Unlike androidx, this runs executeBindings directly, with no re-entrance guard, no rebind
     * callbacks and no forwarding to mContainingBinding.
     */
    public void executePendingBindings() {
        synchronized (this) {
            pendingRebind = false;
        }
        if (hasPendingBindings()) executeBindings();
    }

    /** Slot 0 is the root; views tagged "binding_N" fill slot N, ids fill their slot, included layouts are bound. */
    protected static Object[] mapBindings(DataBindingComponent component, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        bindings[0] = root;
        if (root instanceof ViewGroup) mapChildren(component, (ViewGroup) root, bindings, includes, viewsWithIds);
        return bindings;
    }

    private static void mapChildren(DataBindingComponent component, ViewGroup parent, Object[] bindings,
                                    IncludedLayouts includes, SparseIntArray viewsWithIds) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            String tag = view.getTag() instanceof String ? (String) view.getTag() : "";
            if (includes != null && tag.startsWith("layout/")) {
                int include = Arrays.asList(includes.layouts[0]).indexOf(tag.substring(7, tag.lastIndexOf('_')));
                if (include >= 0) {
                    bindings[includes.indexes[0][include]] = DataBindingUtil.bind(component, view, includes.layoutIds[0][include]);
                    continue;
                }
            }
            if (tag.startsWith("binding_")) {
                bindings[Integer.parseInt(tag.substring(8))] = view;
            } else if (viewsWithIds != null && viewsWithIds.get(view.getId(), -1) >= 0) {
                bindings[viewsWithIds.get(view.getId())] = view;
            }
            if (view instanceof ViewGroup) mapChildren(component, (ViewGroup) view, bindings, includes, viewsWithIds);
        }
    }

    /** For each binding slot that holds includes: their layout names, slots and layout ids. */
    public static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }
    }
}
