package e.a;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.CoroutineExceptionHandler;

public interface b1 extends j.k.f_2.a {

    /**
     * Every b1 shares the single instance b1.a.a as H.
     */
    b1.a H = b1.a.a;

    k_2 K(m_2 child);

    boolean b();

    m0 l(boolean onCancelling, boolean invokeImmediately, j.m.b.l_2<? super Throwable, j.h_2> handler);

    CancellationException o();

    boolean start();

    final class a implements j.k.f_2.b<b1> {
        public static final b1.a a = new b1.a();

        static {
            int i = CoroutineExceptionHandler.G;
        }
    }
}
