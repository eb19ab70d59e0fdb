/*
 * Binds a LinearLayout item whose root holds a missing-state image, a progress bar, and downloaded
 * and errored images, exposing them as final fields. inflate builds the tree from its layout
 * resource and delegates to bind. bind checks the four children in a fixed order and throws naming
 * the first absent id.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.valnebex.unily.ViewIds;
import com.valnebex.unily.LayoutIds;

public final class LinearLayoutBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final ImageView missing;

    @NonNull
    public final ProgressBar downloading;

    @NonNull
    public final ImageView downloaded;

    @NonNull
    public final ImageView errored;

    private LinearLayoutBinding(
            @NonNull LinearLayout root,
            @NonNull LinearLayout container,
            @NonNull ImageView firstImage,
            @NonNull ProgressBar progressBar,
            @NonNull ImageView secondImage,
            @NonNull ImageView thirdImage) {
        this.rootView = root;
        this.container = container;
        this.missing = firstImage;
        this.downloading = progressBar;
        this.downloaded = secondImage;
        this.errored = thirdImage;
    }

    @NonNull
    public static LinearLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                              @NonNull ViewGroup root, boolean attachToRoot) {
        // Inflated with false so the inflater never attaches the view itself. When attachToRoot is
        // true, addView attaches it and keeps the layout parameters the inflater generated from
        // root.
        View view = inflater.inflate(LayoutIds.linearLayoutItem, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static LinearLayoutBinding bind(@NonNull View view) {
        // The root itself serves as container, so container and rootView refer to the same
        // LinearLayout object. A root of any other type fails this cast before any lookup runs.
        final LinearLayout container = (LinearLayout) view;

        int id;
        // Lookups run in the order first image, progress bar, second image, third image. The
        // constructor maps them to missing, downloading, downloaded and errored respectively.
        id = ViewIds.linearFirstImage;
        final ImageView firstImage = ViewBindings.findChildViewById(view, id);
        if (firstImage != null) {
            id = ViewIds.linearProgress;
            final ProgressBar progressBar = ViewBindings.findChildViewById(view, id);
            if (progressBar != null) {
                id = ViewIds.linearSecondImage;
                final ImageView secondImage = ViewBindings.findChildViewById(view, id);
                if (secondImage != null) {
                    id = ViewIds.linearThirdImage;
                    final ImageView thirdImage = ViewBindings.findChildViewById(view, id);
                    if (thirdImage != null) {
                        return new LinearLayoutBinding((LinearLayout) view, container, firstImage, progressBar,
                                secondImage, thirdImage);
                    }
                }
            }
        }
        // id still holds the lookup that returned null, so the message names the first child that
        // was not found.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
