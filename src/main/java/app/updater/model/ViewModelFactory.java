/*
 * Creates view models for a ViewModelProvider. It accepts only UpdaterViewModel and its
 * supertypes; any other class throws IllegalArgumentException.
 */
package app.updater.model;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class ViewModelFactory implements ViewModelProvider.Factory {

    public static final ViewModelFactory INSTANCE = new ViewModelFactory();

    public <T extends ViewModel> T create(Class<T> modelClass) {
        if (modelClass.isAssignableFrom(UpdaterViewModel.class)) {
            return (T) new UpdaterViewModel();
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
