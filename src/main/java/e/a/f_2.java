package e.a;

/**
 * Concrete subclasses must provide b as well as the method required by l_2.
 */
public abstract class f_2 implements j.m.b.l_2<Throwable, j.h_2> {

    public abstract void b(Throwable cause);

}
