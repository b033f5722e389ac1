package e.a;

public final class a1 extends e1<b1> {

    public final j.m.b.l_2<Throwable, j.h_2> e;

    public a1(final b1 job, final j.m.b.l_2<? super Throwable, j.h_2> handler) {
        super(job);
        // Only the declared type narrows; a handler accepting a supertype of Throwable still takes
        // every cause passed below.
        this.e = (j.m.b.l_2<Throwable, j.h_2>) handler;
    }

    /**
     * Both entry points forward the cause to e; k casts its argument, so a non-Throwable raises
     * ClassCastException.
     */
    @Override public final Object k(Object cause) { e.k((Throwable) cause); return j.h_2.a; }

    @Override public final void q(Throwable cause) { e.k(cause);}

    @Override
    public String toString() {
        final StringBuilder builder = d.b.a.a.a.k("InvokeOnCompletion[");
        final String cls = getClass().getSimpleName();
        builder.append(cls).append('@').append(d.g.a.c.a.U(this)).append(']');
        return builder.toString();
    }
}
