package android.databinding;

/**
 * App-supplied piece of the data binding 1.3.1 runtime: in 1.x the annotation processor generated
 * this interface into the app. It is empty because every binding adapter the layouts use is static.
 */
public interface DataBindingComponent {
}
