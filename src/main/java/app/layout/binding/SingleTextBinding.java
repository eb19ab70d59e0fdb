/*
 * Binds a ConstraintLayout whose only required child is a text view, exposed as channelName.
 * inflate creates the view and calls bind, which looks up the text view by id and throws naming
 * that id if it is absent.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.valnebex.unily.ViewIds;
import com.valnebex.unily.LayoutIds;

public final class SingleTextBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView channelName;

    private SingleTextBinding(
            @NonNull final ConstraintLayout rootView,
            @NonNull final TextView textView) {
        this.rootView = rootView;
        this.channelName = textView;
    }

    @NonNull
    public static SingleTextBinding inflate(@NonNull final LayoutInflater inflater,
                                            @NonNull final ViewGroup root, final boolean attachToRoot) {
        // false keeps the inflater from attaching the view. Attachment, if requested, is done by
        // addView, so the view passed to bind is always the item root.
        final View view = inflater.inflate(LayoutIds.singleTextLayout, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static SingleTextBinding bind(@NonNull final View view) {
        int id;
        id = ViewIds.singleText;
        final TextView textView = ViewBindings.findChildViewById(view, id);
        if (textView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        // The root cast requires the layout's top view to be a ConstraintLayout.
        return new SingleTextBinding((ConstraintLayout) view, textView);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
