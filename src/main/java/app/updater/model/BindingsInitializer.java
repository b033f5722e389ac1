/*
 * A no-argument Kotlin function object that builds a new PropertyChangeRegistry on each call;
 * BaseViewModel uses it as the initializer of its lazy callback registry.
 */
package app.updater.model;

import androidx.databinding.PropertyChangeRegistry;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class BindingsInitializer extends Lambda<PropertyChangeRegistry> implements Function0<PropertyChangeRegistry> {
    public static final BindingsInitializer INSTANCE = new BindingsInitializer();

    public BindingsInitializer() {
        super(0);
    }

    @Override
    public final PropertyChangeRegistry invoke() {
        return new PropertyChangeRegistry();
    }
}
