package app.update.download;

import app.coroutines.b1;
import app.coroutines.d1;
import app.coroutines.l0;

/**
 * Process-wide scope, built once when the class loads and shared by all callers.
 */
public final class CoroutineScopes {
    public static final CoroutineScopes INSTANCE = new CoroutineScopes();
    public static final e.a.p exceptionHandler = new d1(null);
    public static final e.a.y scope;

    static {
        e.a.w dispatcher = l0.a;
        j.k.f_2 context = e.a.a.k_2.b.plus(exceptionHandler);
        // Add a job when the context does not carry one
        scope = new e.a.a.e_2(context.get(b1.H) == null ? context.plus(new d1(null)) : context);
    }
}
