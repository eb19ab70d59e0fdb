/*
 * Binds the offline-item layout: a ConstraintLayout root holding three text views, a custom
 * OfflineProgress view and an image. inflate creates the tree and calls bind. bind looks up five
 * children in turn and builds the binding only when all of them exist; otherwise it throws an
 * exception naming the missing id. getRoot returns the root so callers can attach or return the
 * whole item.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.valnebex.unily.ViewIds;
import com.valnebex.unily.LayoutIds;
import com.valnebex.unily.offline.ui.view.OfflineProgress;

public final class OfflineBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView title;

    @NonNull
    public final OfflineProgress offlineProgress;

    @NonNull
    public final ImageView offlineThumb;

    @NonNull
    public final TextView detail;

    /**
     * Parameter names differ from the fields they fill: offlineIndicator goes to subtitle,
     * titleView to title, imageView to offlineThumb and actionView to detail.
     */
    private OfflineBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView offlineIndicator,
            @NonNull TextView titleView,
            @NonNull OfflineProgress offlineProgress,
            @NonNull ImageView imageView,
            @NonNull TextView actionView) {
        this.rootView = rootView;
        this.subtitle = offlineIndicator;
        this.title = titleView;
        this.offlineProgress = offlineProgress;
        this.offlineThumb = imageView;
        this.detail = actionView;
    }

    @NonNull
    public static OfflineBinding inflate(@NonNull LayoutInflater inflater,
                                         @NonNull ViewGroup root, boolean attachToRoot) {
        // The inflater gets root only for layout parameters; attachment, if requested, happens
        // through addView afterwards.
        View view = inflater.inflate(LayoutIds.offlineLayout, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static OfflineBinding bind(@NonNull View view) {
        // Each nested check proceeds only when the previous view was found, so lookups stop at the
        // first gap, and id keeps that gap's value for the message below.
        int id;
        id = ViewIds.offlineIndicator;
        final TextView offlineIndicator = ViewBindings.findChildViewById(view, id);
        if (offlineIndicator != null) {
            id = ViewIds.offlineTitle;
            final TextView titleView = ViewBindings.findChildViewById(view, id);
            if (titleView != null) {
                id = ViewIds.offlineProgress;
                // findChildViewById returns its result typed as the assigned variable. An id that
                // resolves to a view of another class therefore fails with a cast error here
                // rather than a null.
                final OfflineProgress progress = ViewBindings.findChildViewById(view, id);
                if (progress != null) {
                    id = ViewIds.offlineImage;
                    final ImageView imageView = ViewBindings.findChildViewById(view, id);
                    if (imageView != null) {
                        id = ViewIds.offlineAction;
                        final TextView actionView = ViewBindings.findChildViewById(view, id);
                        if (actionView != null) {
                            return new OfflineBinding((ConstraintLayout) view, offlineIndicator, titleView, progress,
                                    imageView, actionView);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
