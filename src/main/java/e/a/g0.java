package e.a;

public interface g0 {
    /**
     * Per its name, the time is in milliseconds; the continuation is typed for h_2 values.
     */
    void v(final long time_millis, g_2<? super j.h_2> continuation);
}
