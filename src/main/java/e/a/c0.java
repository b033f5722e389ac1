package e.a;

public final class c0 {
    /**
     * Copied once when c0 initialises; a later change to b0.h is not seen here.
     */
    public static final g0 a = b0.h;
}
