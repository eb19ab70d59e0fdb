/*
 * View-binding holder for the main screen layout. It resolves each required child view once and
 * keeps it in a public final field. bind runs the lookups in a fixed nested order. The first
 * missing view stops the chain, and the id variable, updated before each lookup, names that view
 * in the thrown exception. The inflate overloads inflate the mainScreen layout unattached, add it
 * to the parent when asked, then delegate to bind.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valnebex.unily.ViewIds;
import com.valnebex.unily.LayoutIds;
import com.google.android.material.appbar.AppBarLayout;

import androidx.viewbinding.ViewBindings;

public final class MainScreenBinding {

    private final CoordinatorLayout rootView;
    public final AppBarLayout appBar;
    public final RelativeLayout contentContainer;
    public final CoordinatorLayout coordinator;
    public final LinearLayout listContainer;
    public final SwipeRefreshLayout swipeRefresh;
    public final PlaceholderBinding placeholder;
    public final Toolbar toolbar;

    private MainScreenBinding(CoordinatorLayout rootView, AppBarLayout appBar, RelativeLayout contentContainer, CoordinatorLayout coordinator, LinearLayout listContainer, SwipeRefreshLayout swipeRefresh, PlaceholderBinding placeholder, Toolbar toolbar) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.contentContainer = contentContainer;
        this.coordinator = coordinator;
        this.listContainer = listContainer;
        this.swipeRefresh = swipeRefresh;
        this.placeholder = placeholder;
        this.toolbar = toolbar;
    }

    public static MainScreenBinding bind(View rootView) {
        // Each lookup searches the descendants of rootView; a null result falls through every
        // enclosing if to the throw at the end.
        int id = ViewIds.appBar;
        AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
        if (appBar != null) {
            id = ViewIds.contentContainer;
            RelativeLayout contentContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentContainer != null) {
                // The root itself is the coordinator, so it is cast instead of looked up and is
                // never reported as missing.
                CoordinatorLayout coordinator = (CoordinatorLayout) rootView;
                id = ViewIds.listContainer;
                LinearLayout listContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                if (listContainer != null) {
                    id = ViewIds.swipeRefresh;
                    SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
                    if (swipeRefresh != null) {
                        id = ViewIds.placeholder;
                        View placeholder = ViewBindings.findChildViewById(rootView, id);
                        if (placeholder != null) {
                            // The placeholder view is wrapped in its own binding class rather than
                            // stored as a raw view.
                            PlaceholderBinding placeholderBinding = PlaceholderBinding.bind(placeholder);
                            id = ViewIds.toolbar;
                            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
                            if (toolbar != null) {
                                // The same coordinator is passed as both rootView and coordinator,
                                // so getRoot() and the coordinator field return one object.
                                return new MainScreenBinding(coordinator, appBar,
                                        contentContainer, coordinator, listContainer, swipeRefresh,
                                        placeholderBinding, toolbar);
                            }
                        }
                    }
                }
            }
        }
        // Example: if appBar and contentContainer exist but listContainer does not, id still holds
        // ViewIds.listContainer here, and its resource name appears in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static MainScreenBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MainScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false still lets the inflater build layout params from it;
        // the view is added with addView only on request, which needs a non-null parent.
        View root = inflater.inflate(LayoutIds.mainScreen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }

}
