package e.a;

@j.k.j.a.e_2(c = "kotlinx.coroutines.DeferredCoroutine", f = "Builders.common.kt", l = {101}, m = "await$suspendImpl")

public final class e0 extends j.k.j.a.c {
    public Object d;
    public int e_4;
    public Object g;
    public final f0 f;

    public e0(final f0 deferred, j.k.d_2 completion) {
        super(completion);
        this.f = deferred;
    }

    @Override
    public final Object i(final Object result) {
        d = result;
        // Sets the sign bit before re-entering f0.W. Label 1 becomes 0x80000001.
        e_4 |= Integer.MIN_VALUE;
        return f0.W(f, this);
    }
}
