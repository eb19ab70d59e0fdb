package app.layout.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Binding for the placeholder layout, whose root is the TextView itself.
 */
public final class PlaceholderBinding {
    @NonNull
    private final TextView rootView;

    private PlaceholderBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public static PlaceholderBinding bind(@NonNull View view) {
        // Any root that is not a TextView fails this cast with ClassCastException.
        return new PlaceholderBinding((TextView) view);
    }

    @NonNull
    public TextView getRoot() {
        // The same view passed to bind, cast to TextView.
        return rootView;
    }
}
