/*
 * Declares the data-binding contract for the share compose layout. Seventeen views, from the app
 * bar and coordinator to the share text box and action images, are public final fields filled by
 * the generated subclass. A ShareComposeViewModel reference is kept for the binding expressions.
 * Callers get an instance through inflate, which has the data-binding library inflate the
 * shareCompose layout and return the concrete binding it creates.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.compose.ShareComposeViewModel;

import com.valnebex.unily.LayoutIds;
import com.valnebex.unily.share.activities.compose.widget.ShareMultiAutoCompleteTextView;
import com.google.android.material.appbar.AppBarLayout;

public abstract class ShareComposeBinding extends ViewDataBinding {

    public final AppBarLayout appBar;
    public final Barrier barrier;
    public final TextView btnDark;
    public final TextView btnLight;
    public final CoordinatorLayout coordinator;
    public final LinearLayoutCompat linearContent;
    public final RecyclerView recyclerView;
    public final ImageView avatarImage;
    public final View divider;
    public final TextView nameText;
    public final FrameLayout frameContainer;
    public final ShareMultiAutoCompleteTextView shareEdit;
    /**
     * Protected so the generated subclass can read it in its click handlers and bindings; it is
     * set through setViewModel.
     */
    protected ShareComposeViewModel viewModel;
    public final Toolbar toolbar;
    public final ImageView iconImage;
    /**
     * Holds the ConstraintLayout mapped to ViewIds.rootView; the inflated root, returned by
     * getRoot(), is the coordinator in slot 0, a different view.
     */
    public final ConstraintLayout rootView;
    public final ImageView attachImage;
    public final TextView subtitleText;

    /**
     * Parameter order differs from field order; the subclass constructor passes views in exactly
     * this sequence, so any change must be mirrored there.
     */
    protected ShareComposeBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AppBarLayout appBar, Barrier barrier, TextView btnDark,
            TextView btnLight, CoordinatorLayout coordinator,
            LinearLayoutCompat linearContent, RecyclerView recyclerView,
            ImageView avatarImage, View divider, TextView nameText, ImageView iconImage,
            TextView subtitleText, ImageView attachImage, ShareMultiAutoCompleteTextView shareEdit,
            FrameLayout frameContainer, Toolbar toolbar, ConstraintLayout rootView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.barrier = barrier;
        this.btnDark = btnDark;
        this.btnLight = btnLight;
        this.coordinator = coordinator;
        this.linearContent = linearContent;
        this.recyclerView = recyclerView;
        this.avatarImage = avatarImage;
        this.divider = divider;
        this.nameText = nameText;
        this.iconImage = iconImage;
        this.subtitleText = subtitleText;
        this.attachImage = attachImage;
        this.shareEdit = shareEdit;
        this.frameContainer = frameContainer;
        this.toolbar = toolbar;
        this.rootView = rootView;
    }

    public abstract void setViewModel(ShareComposeViewModel viewModel);

    public static ShareComposeBinding inflate(final LayoutInflater inflater) {
        // Passes the library's default binding component, which is null unless
        // DataBindingUtil.setDefaultComponent was called.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ShareComposeBinding inflate(final LayoutInflater inflater,
            final Object bindingComponent) {
        // Inflates with no parent and without attaching; the cast relies on the library creating
        // the generated implementation for this layout id.
        return (ShareComposeBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.shareCompose, null, false, bindingComponent);
    }
}
