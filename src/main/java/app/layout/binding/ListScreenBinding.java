/*
 * Declares the data-binding contract for the list screen layout. The app bar, toolbar, content
 * container, recycler view and progress bar are public final fields, filled once by the generated
 * subclass constructor, and a channel view model is held for the layout's bindings. The static
 * inflate methods have the data-binding library inflate the listScreen layout, build the concrete
 * implementation, and cast the result to this type.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import channels.ChannelViewModel;

import com.valnebex.unily.LayoutIds;
import com.google.android.material.appbar.AppBarLayout;

public abstract class ListScreenBinding extends ViewDataBinding {

    public final AppBarLayout appBar;
    public final LinearLayout contentContainer;
    public final RecyclerView recyclerView;
    public final ProgressBar progressBar;
    protected ChannelViewModel viewModel;
    public final Toolbar toolbar;

    protected ListScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AppBarLayout appBar, RecyclerView recyclerView, ProgressBar progressBar,
        LinearLayout contentContainer, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.recyclerView = recyclerView;
        this.progressBar = progressBar;
        this.contentContainer = contentContainer;
        this.toolbar = toolbar;
    }

    public abstract void setViewModel(ChannelViewModel viewModel);

    public static ListScreenBinding inflate(final LayoutInflater inflater) {
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, null);
    }

    public static ListScreenBinding inflate(final LayoutInflater inflater,
            final Object bindingComponent) {
        // Passes null as parent and false for attach, so the caller must add getRoot() to a view
        // hierarchy itself.
        return (ListScreenBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.listScreen, null, false, bindingComponent);
    }
}
