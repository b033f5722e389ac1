/*
 * Koin definition function that builds an EulaViewModel. It receives the resolving Scope and the
 * call's ParametersHolder, checks that both are non-null, resolves the Application from that scope
 * and passes it to the view model's constructor. The shared INSTANCE holds no state, so one object
 * serves every resolution.
 */
package app.di;

import android.app.Application;

import app.eula.coroutines.EulaViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

public final class EulaViewModelModule extends Lambda implements Function2 {
    public static final EulaViewModelModule INSTANCE = new EulaViewModelModule();

    public EulaViewModelModule() {
        super(2);
    }

    @Override // kotlin.jvm.functions.Function2
    public Object invoke(Object receiverObj, Object parametersObj) {
        Scope receiver = (Scope) receiverObj;
        ParametersHolder parametersHolder = (ParametersHolder) parametersObj;
        Intrinsics.checkNotNullParameter(receiver, "$receiver");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        return new EulaViewModel((Application) receiver.get(Reflection.getOrCreateKotlinClass(Application.class), null, null));
    }
}
