package e.a;

public final class d_2 extends q0 {

    public final Thread g;

    /**
     * W always returns this thread, since g is final.
     */
    public d_2(Thread thread) { this.g = thread; }

    @Override
    public Thread W() {
        return g;
    }
}
