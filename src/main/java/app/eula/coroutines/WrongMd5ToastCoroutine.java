/*
 * Coroutine body that shows a short toast with the wrong_md5 string, using the application
 * instance as context. It holds no state, so create just builds a new instance on the given
 * completion, and invoke runs it at once. invokeSuspend has no suspension points and returns Unit.
 */
package app.eula.coroutines;

import android.widget.Toast;

import com.heymods.gbwa.yowa.waplus.updater.R;
import com.torsaro.updater.WaUpdaterApp;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "com.torsaro.updater.view.MainActivityPresenter$onPostDownload$2$1", f = "MainActivityPresenter.kt", l = {}, m = "invokeSuspend")
public final class WrongMd5ToastCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public WrongMd5ToastCoroutine(Continuation continuation) {
        super(2, continuation);
    }

    public final Continuation create(Object value, Continuation completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        return new WrongMd5ToastCoroutine(completion);
    }

    public final Object invoke(Object p1, Object p2) {
        return ((WrongMd5ToastCoroutine) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object $result) {
        ResultKt.throwOnFailure($result);
        // WaUpdaterApp.instance is read when the toast is made, not when the coroutine is created.
        Toast.makeText(WaUpdaterApp.instance, R.string.wrong_md5, Toast.LENGTH_SHORT).show();

        return Unit.INSTANCE;
    }
}
