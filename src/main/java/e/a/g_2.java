package e.a;

public interface g_2<T> extends j.k.d_2<T> {
    /**
     * Takes the value together with a w context, on top of the j.k.d_2 methods.
     */
    void e(w context, T value);
}
