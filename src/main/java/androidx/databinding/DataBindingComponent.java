package androidx.databinding;

/**
 * Written by the data-binding compiler for each app; empty here, as the app has no binding
 * adapters with instance methods.
 */
public interface DataBindingComponent {
}
