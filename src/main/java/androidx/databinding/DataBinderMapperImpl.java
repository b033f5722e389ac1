/*
 * Picks the binding class for an inflated layout by comparing its resource id with each bound
 * layout in turn, then builds that binding over the given component and root view. The pairing
 * goes by layout, not by class name: activity_main gets MultiModBindingImpl and settings_view gets
 * MainActivityBinding.
 */
package androidx.databinding;

import android.view.View;

import com.heymods.gbwa.yowa.waplus.updater.R;

import app.ui.binding.AboutBindingImpl;
import app.ui.binding.DownloadDialogBindingImpl;
import app.ui.binding.MainActivityBinding;
import app.ui.binding.MultiModBindingImpl;
import app.ui.binding.ProgressBarBindingImpl;

/**
 * The app's data-binding mapper, where the build would generate it: the binding class of each bound
 * layout.
 */
public class DataBinderMapperImpl {
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_main) return new MultiModBindingImpl(component, view);
        if (layoutId == R.layout.loading_view) return new ProgressBarBindingImpl(component, view);
        if (layoutId == R.layout.downloading_view) return new DownloadDialogBindingImpl(component, view);
        if (layoutId == R.layout.settings_view) return new MainActivityBinding(component, view);
        if (layoutId == R.layout.info_view) return new AboutBindingImpl(component, view);
        // Any layout not listed above yields null, so it gets no binding.
        return null;
    }
}
