package e.a;

/**
 * Adds nothing to e1 beyond narrowing the job type J.
 */
public abstract class c1<J extends b1> extends e1<J> {
    public c1(J job) {
        super(job);
    }
}
