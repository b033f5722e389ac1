package app.updater.model;

import androidx.databinding.Observable;
import androidx.databinding.PropertyChangeRegistry;
import androidx.lifecycle.ViewModel;

import app.helper.CoroutineHelper;
import kotlin.Lazy;

public class BaseViewModel extends ViewModel implements Observable {
    /**
     * Registry built on first add or remove; removing before any add just creates an empty
     * registry.
     */
    public final Lazy bindings$delegate = CoroutineHelper.lazy(BindingsInitializer.INSTANCE);

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        ((PropertyChangeRegistry) bindings$delegate.getValue()).add(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        ((PropertyChangeRegistry) bindings$delegate.getValue()).remove(callback);
    }
}
