/*
 * Concrete list screen binding. mapBindings walks the root view once and fills a six-slot array:
 * slot 0 is the root coordinator and slots 1–5 are the views whose ids appear in the static table.
 * A single dirty bit, 0x2, tracks pending work. invalidateAll sets it and requests a rebind, and
 * executeBindings clears it without touching any view.
 */
package app.layout.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import channels.ChannelViewModel;

import com.valnebex.unily.ViewIds;
import com.google.android.material.appbar.AppBarLayout;

public class ListScreenBindingImpl  extends ListScreenBinding  {

    /**
     * Maps each view id to its slot in the bindings array; the constructor casts the slots by
     * these same indices, so the two must change together.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.appBar, 1);
        sViewsWithIds.put(ViewIds.toolbar, 2);
        sViewsWithIds.put(ViewIds.listRecyclerView, 3);
        sViewsWithIds.put(ViewIds.progressBar, 4);
        sViewsWithIds.put(ViewIds.listContentContainer, 5);
    }
    /**
     * Starts with all bits set and is replaced by 0x2 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;
    private final CoordinatorLayout rootLayout;

    public ListScreenBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    private ListScreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppBarLayout) bindings[1]
            , (RecyclerView) bindings[3]
            , (ProgressBar) bindings[4]
            , (LinearLayout) bindings[5]
            , (Toolbar) bindings[2]
            );
        rootLayout = (CoordinatorLayout) bindings[0];
        // Clears the layout tag that mapBindings read, then setRootTag records this binding on the
        // root so the library can look it up later.
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setViewModel(ChannelViewModel variable) {
        // Only stores the reference; it sets no dirty bit and requests no rebind.
        this.viewModel = variable;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 1 is the viewModel variable.
        if (1 == variableId) {
            setViewModel((ChannelViewModel) variable);
            return true;
        }
        return false;
    }

    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
