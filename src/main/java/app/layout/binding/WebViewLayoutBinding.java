/*
 * Binds a web-page screen layout: a ConstraintLayout root holding a text view, an image, a
 * progress bar, a FrameLayout container, a WebView and a Toolbar. The one-argument inflate
 * forwards with no parent; the three-argument form inflates and optionally attaches. Both end in
 * bind, which resolves the six children by id in that order and throws naming the first one it
 * cannot find. Callers read the root back through getRootView.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.valnebex.unily.ViewIds;
import com.valnebex.unily.LayoutIds;

public final class WebViewLayoutBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView textView;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final WebView webView;

    @NonNull
    public final Toolbar toolbar;

    private WebViewLayoutBinding(
            @NonNull final ConstraintLayout rootView,
            @NonNull final TextView textView,
            @NonNull final ImageView imageView,
            @NonNull final ProgressBar progressBar,
            @NonNull final FrameLayout frameLayout,
            @NonNull final WebView webView,
            @NonNull final Toolbar toolbar) {
        this.rootView = rootView;
        this.textView = textView;
        this.imageView = imageView;
        this.progressBar = progressBar;
        this.frameLayout = frameLayout;
        this.webView = webView;
        this.toolbar = toolbar;
    }

    /**
     * With a null parent the inflater has no layout to derive parameters from, so the root's
     * layout attributes are not turned into parameters here.
     */
    @NonNull
    public static WebViewLayoutBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WebViewLayoutBinding inflate(@NonNull final LayoutInflater inflater,
                                         @Nullable final ViewGroup root, final boolean attachToRoot) {
        // Attachment is never left to the inflater. When attachToRoot is true the view is added
        // with addView, so root must be non-null in that case.
        final View view = inflater.inflate(LayoutIds.webViewLayout, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static WebViewLayoutBinding bind(@NonNull final View view) {
        // id tracks the lookup in progress. A failed check falls through the nested ifs to the
        // throw with id still set to the missing view's id.
        int id;
        id = ViewIds.webViewText;
        final TextView textView = ViewBindings.findChildViewById(view, id);
        if (textView != null) {
            id = ViewIds.webViewImage;
            final ImageView imageView = ViewBindings.findChildViewById(view, id);
            if (imageView != null) {
                id = ViewIds.webViewProgress;
                final ProgressBar progressBar = ViewBindings.findChildViewById(view, id);
                if (progressBar != null) {
                    id = ViewIds.webViewContainer;
                    final FrameLayout frameLayout = ViewBindings.findChildViewById(view, id);
                    if (frameLayout != null) {
                        id = ViewIds.webView;
                        final WebView webView = ViewBindings.findChildViewById(view, id);
                        if (webView != null) {
                            id = ViewIds.webViewToolbar;
                            final Toolbar toolbar = ViewBindings.findChildViewById(view, id);
                            if (toolbar != null) {
                                return new WebViewLayoutBinding((ConstraintLayout) view, textView, imageView, progressBar,
                                        frameLayout, webView, toolbar);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its resource name, so the failure names the
        // layout child rather than a number.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public ConstraintLayout getRootView() {
        return rootView;
    }
}
