package e.a;

public class d1 extends f1 implements p {

    public final boolean b;

    /**
     * b ends true only if some ancestor reached through l_2 handles reports t() true. A non-l_2
     * handle or a null node stops the walk with false.
     */
    public d1(final b1 is_parent) {
        super(true);
        B(is_parent);

        k_2 handle = (k_2) _parentHandle;
        e1 k = (l_2) (handle instanceof l_2 ? handle : null);

        if (k == null) {
            b = false;
            return;
        }

        f1 node = (f1) k.d_5;

        if (node == null) {
            b = false;
            return;
        }

        // Walk up the parent handles until a node reports true
        while (true) {
            if (node.t()) {
                b = true;
                break;
            }

            handle = (k_2) node._parentHandle;
            k = (l_2) (handle instanceof l_2 ? handle : null);

            if (k == null) {
                b = false;
                return;
            }

            node = (f1) k.d_5;

            if (node == null) {
                b = false;
                return;
            }
        }
    }

    @Override
    public boolean t() {
        return b;
    }

    @Override
    public boolean u() { return true; }
}
