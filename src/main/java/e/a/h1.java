package e.a;

public final class h1<T> extends f0<T> {

    public final j.k.d_2<j.h_2> d_5;

    public h1(final j.k.f_2 context, final j.m.b.p<? super y, ? super j.k.d_2<? super T>, ?> block) {
        super(context, false);
        d_5 = d.g.a.c.a.B(block, this, this);
    }

    @Override
    public void U() {
        final j.k.d_2<j.h_2> completion = this.d_5;
        try {
            i0.a(d.g.a.c.a.Y(completion), j.h_2.a);
        } catch (final Throwable exception) {
            f(d.g.a.c.a.C(exception));
        }
    }
}
