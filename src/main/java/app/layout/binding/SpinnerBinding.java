/*
 * View-binding holder for the spinner layout, whose RelativeLayout root contains a progress bar.
 * bind requires only the loadingProgress child and throws if it is absent.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.valnebex.unily.ViewIds;
import com.valnebex.unily.LayoutIds;

import androidx.viewbinding.ViewBindings;

public final class SpinnerBinding {

    private final RelativeLayout rootView;
    public final ProgressBar progressBar;
    public final RelativeLayout container;

    private SpinnerBinding(RelativeLayout rootView, ProgressBar progressBar, RelativeLayout container) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.container = container;
    }

    public static SpinnerBinding bind(View rootView) {
        int id = ViewIds.loadingProgress;
        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
        if (progressBar == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        // The root is cast, not looked up, so a root that is not a RelativeLayout fails here with
        // ClassCastException.
        RelativeLayout container = (RelativeLayout) rootView;

        // The same root is passed as both rootView and container, so both refer to one object.
        return new SpinnerBinding(container, progressBar, container);
    }

    public static SpinnerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SpinnerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates detached, then adds to parent only on request; passing true with a null parent
        // fails at addView.
        View root = inflater.inflate(LayoutIds.spinner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
