// Stand-in for the androidx.databinding runtime (not served): the component type that bindings pass along.
package androidx.databinding;

public interface DataBindingComponent {
}
