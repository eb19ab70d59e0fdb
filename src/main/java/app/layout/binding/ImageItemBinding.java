/*
 * Wraps one inflated image-item layout, holding typed references to its root ConstraintLayout, a
 * progress bar and three image views. inflate builds the view tree and hands it to bind. bind
 * looks up each child by id and returns a fully populated binding, or throws naming the first id
 * it could not find. All fields are final, so a binding stays tied to the one view tree it was
 * built from.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.valnebex.unily.ViewIds;
import com.valnebex.unily.LayoutIds;

public final class ImageItemBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ProgressBar loader;
    @NonNull
    public final ImageView singleImage;
    @NonNull
    public final ImageView imageIncompatible;
    @NonNull
    public final ImageView imageRemove;

    private ImageItemBinding(
            @NonNull final ConstraintLayout rootView,
            @NonNull final ProgressBar progressBar,
            @NonNull final ImageView firstImage,
            @NonNull final ImageView secondImage,
            @NonNull final ImageView thirdImage) {
        this.rootView = rootView;
        this.loader = progressBar;
        this.singleImage = firstImage;
        this.imageIncompatible = secondImage;
        this.imageRemove = thirdImage;
    }

    @NonNull
    public static ImageItemBinding inflate(@NonNull final LayoutInflater inflater,
                                           @NonNull final ViewGroup root, final boolean attachToRoot) {
        // Passing false lets the inflater take layout parameters from root without attaching the
        // view. Attaching, when asked, is done by the explicit addView, so bind always receives
        // the item's own root view.
        final View view = inflater.inflate(LayoutIds.imageItemLayout, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ImageItemBinding bind(@NonNull final View view) {
        // id is overwritten before each lookup, so when a lookup fails it still holds the id that
        // was missing, and the exception below reports that one.
        int id;
        id = ViewIds.imageItemProgress;
        final ProgressBar progressBar = ViewBindings.findChildViewById(view, id);
        if (progressBar != null) {
            id = ViewIds.imageItemFirst;
            final ImageView firstImage = ViewBindings.findChildViewById(view, id);
            if (firstImage != null) {
                id = ViewIds.imageItemSecond;
                final ImageView secondImage = ViewBindings.findChildViewById(view, id);
                if (secondImage != null) {
                    id = ViewIds.imageItemThird;
                    final ImageView thirdImage = ViewBindings.findChildViewById(view, id);
                    if (thirdImage != null) {
                        // Lookup order maps imageItemFirst to singleImage, imageItemSecond to
                        // imageIncompatible and imageItemThird to imageRemove. A root that is not
                        // a ConstraintLayout fails this cast.
                        return new ImageItemBinding((ConstraintLayout) view, progressBar, firstImage, secondImage, thirdImage);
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
