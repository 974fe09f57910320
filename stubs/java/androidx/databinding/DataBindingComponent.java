// Stand-in for the interface the data binding compiler generates into each app (no binding
// adapters here, so it declares nothing); databinding-runtime refers to it.
package androidx.databinding;

public interface DataBindingComponent {
}
