/*
 * View-binding holder for the web view screen: a ConstraintLayout root with an app bar, its
 * toolbar and a WebView. bind looks them up in that order and throws on the first one missing.
 * inflate inflates the webView layout detached, attaches it when asked, then binds.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valnebex.unily.ViewIds;
import com.valnebex.unily.LayoutIds;
import com.google.android.material.appbar.AppBarLayout;

import androidx.viewbinding.ViewBindings;

public final class WebViewBinding {

    private final ConstraintLayout rootView;
    public final AppBarLayout appBar;
    public final Toolbar toolbar;
    public final WebView webView;

    private WebViewBinding(ConstraintLayout rootView, AppBarLayout appBar, Toolbar toolbar, WebView webView) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.toolbar = toolbar;
        this.webView = webView;
    }

    public static WebViewBinding bind(View rootView) {
        int id = ViewIds.appBar;
        AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
        if (appBar != null) {
            // The toolbar is looked up under webToolbar, not the toolbar id used by the other
            // screens.
            id = ViewIds.webToolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar != null) {
                id = ViewIds.webView;
                WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
                if (webView != null) {
                    return new WebViewBinding((ConstraintLayout) rootView, appBar,
                            toolbar, webView);
                }
            }
        }
        // Example: if the WebView is absent, id holds ViewIds.webView here, and its resource name
        // goes into the NullPointerException message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static WebViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WebViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent true requires a non-null parent, because the root is added with addView.
        View root = inflater.inflate(LayoutIds.webView, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

}
