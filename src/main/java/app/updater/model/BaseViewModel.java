/*
 * A ViewModel that data binding can observe: callbacks live in a PropertyChangeRegistry that
 * BindingsInitializer creates lazily on the first add or remove.
 */
package app.updater.model;

import androidx.databinding.Observable;
import androidx.databinding.PropertyChangeRegistry;
import androidx.lifecycle.ViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;

public class BaseViewModel extends ViewModel implements Observable {
    public final Lazy<PropertyChangeRegistry> bindings = LazyKt.lazy(BindingsInitializer.INSTANCE);

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        bindings.getValue().add(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        bindings.getValue().remove(callback);
    }
}
