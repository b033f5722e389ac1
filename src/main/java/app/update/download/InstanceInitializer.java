/*
 * A no-argument Kotlin function object that returns the UpdaterConfig singleton held by
 * SingletonHolder, serving as the initializer of UpdaterConfig's lazy instance.
 */
package app.update.download;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class InstanceInitializer extends Lambda<UpdaterConfig> implements Function0<UpdaterConfig> {
    public static final InstanceInitializer INSTANCE = new InstanceInitializer();

    public InstanceInitializer() {
        super(0);
    }

    @Override
    public final UpdaterConfig invoke() {
        return UpdaterConfig.SingletonHolder.instance;
    }
}
