/*
 * Concrete share compose binding that links the view model to the views in both directions.
 * mapBindings fills nineteen slots: the root at 0, six views found by their binding tags at 1–6,
 * and the twelve id-mapped views at 7–18. Changes to the model or its search text set bits in
 * mDirtyFlags and request a rebind. executeBindings copies the search text into the edit box, the
 * inverse listener writes edits back, and the click callbacks route taps to the model's actions.
 */
package app.layout.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.compose.ShareComposeViewModel;
import callback.ClickCallback;

import com.valnebex.unily.ViewIds;
import com.valnebex.unily.share.activities.compose.widget.ShareMultiAutoCompleteTextView;
import com.google.android.material.appbar.AppBarLayout;

public class ShareComposeBindingImpl  extends ShareComposeBinding implements ClickCallback.Listener {

    /**
     * Holds only id-mapped views without bindings; the constructor's casts use these same slot
     * numbers.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.appBar, 7);
        sViewsWithIds.put(ViewIds.toolbar, 8);
        sViewsWithIds.put(ViewIds.btnDark, 9);
        sViewsWithIds.put(ViewIds.btnLight, 10);
        sViewsWithIds.put(ViewIds.frameContainer, 11);
        sViewsWithIds.put(ViewIds.barrier, 12);
        sViewsWithIds.put(ViewIds.rootView, 13);
        sViewsWithIds.put(ViewIds.iconImage, 14);
        sViewsWithIds.put(ViewIds.subtitleText, 15);
        sViewsWithIds.put(ViewIds.nameText, 16);
        sViewsWithIds.put(ViewIds.recyclerView, 17);
        sViewsWithIds.put(ViewIds.linearContent, 18);
    }
    /**
     * Bound views with no field in the base class, kept only to attach click listeners.
     */
    private final ImageView removeImage;
    private final TextView sendLabel;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback1;
    /**
     * Runs when the edit box text changes and stores the new string in the model's search text;
     * with a null model or null LiveData, the edit is dropped.
     */
    private InverseBindingListener textAttrListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.searchText
            String shareEditText = TextViewBindingAdapter.getTextString(shareEdit);
            ShareComposeViewModel vm = viewModel;
            if (vm != null) {
                MutableLiveData vmSearchText = vm.getSearchText();

                if (vmSearchText != null) {
                    vmSearchText.setValue(shareEditText);
                }
            }
        }
    };
    // flag 0 (0x1L): viewModel.searchText, flag 1 (0x2L): viewModel, flag 2 (0x4L): everything
    private long mDirtyFlags = -1L;

    public ShareComposeBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, null, sViewsWithIds));
    }
    private ShareComposeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 covers the search text LiveData, registered at index 0 in
        // executeBindings.
        super(bindingComponent, root, 1
            , (AppBarLayout) bindings[7]
            , (Barrier) bindings[12]
            , (TextView) bindings[9]
            , (TextView) bindings[10]
            , (CoordinatorLayout) bindings[0]
            , (LinearLayoutCompat) bindings[18]
            , (RecyclerView) bindings[17]
            , (ImageView) bindings[3]
            , (View) bindings[2]
            , (TextView) bindings[16]
            , (ImageView) bindings[14]
            , (TextView) bindings[15]
            , (ImageView) bindings[4]
            , (ShareMultiAutoCompleteTextView) bindings[1]
            , (FrameLayout) bindings[11]
            , (Toolbar) bindings[8]
            , (ConstraintLayout) bindings[13]
            );
        coordinator.setTag(null);
        avatarImage.setTag(null);
        divider.setTag(null);
        removeImage = (ImageView) bindings[5];
        removeImage.setTag(null);
        sendLabel = (TextView) bindings[6];
        sendLabel.setTag(null);
        attachImage.setTag(null);
        shareEdit.setTag(null);
        setRootTag(root);
        // Source ids match the onClick cases, as wired in executeBindings: 1 divider, 2 avatar, 3
        // attach image, 4 remove image, 5 send label.
        mCallback4 = new ClickCallback(this, 4);
        mCallback2 = new ClickCallback(this, 2);
        mCallback5 = new ClickCallback(this, 5);
        mCallback3 = new ClickCallback(this, 3);
        mCallback1 = new ClickCallback(this, 1);
        invalidateAll();
    }

    @Override
    public void setViewModel(ShareComposeViewModel variable) {
        this.viewModel = variable;
        synchronized(this) {
            // Bit 0x2 makes the next executeBindings read the search text from the new model;
            // notifyPropertyChanged(1) tells callbacks on this binding that the viewModel property
            // changed.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 1 is the viewModel variable, as in notifyPropertyChanged(1).
        if (1 == variableId) {
            setViewModel((ShareComposeViewModel) variable);
            return true;
        }
        return false;
    }

    public void invalidateAll() {
        synchronized(this) {
            // 0x4 is the only bit that makes executeBindings attach the click listeners and the
            // text watcher.
            mDirtyFlags = 0x4L;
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
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the search text LiveData; any other id is ignored.
                return onChangeViewModelSearchText((MutableLiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelSearchText(MutableLiveData viewModelSearchText, int fieldId) {
        // Field id 0 reports a whole-value change, as a LiveData update does; returning true makes
        // the base class request a rebind with only 0x1 set.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reading and clearing the flags under the lock means a change during binding sets fresh
        // bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String viewModelSearchTextValue = null;
        ShareComposeViewModel viewModel = this.viewModel;

        // 0x7 matches any of a text change, a new model or a full rebind; each of these re-fetches
        // the LiveData.
        if ((dirtyFlags & 0x7L) != 0) {
                LiveData viewModelSearchText = null;

                if (viewModel != null) {
                    viewModelSearchText = viewModel.getSearchText();
                }
                // Switches observation to the current model's LiveData, or to none when the model
                // is null.
                updateLiveDataRegistration(0, viewModelSearchText);


                if (viewModelSearchText != null) {
                    viewModelSearchTextValue = (String) viewModelSearchText.getValue();
                }
        }
        // With only 0x1 or 0x2 set these steps are skipped, because the first pass always has 0x4
        // and has already attached them.
        if ((dirtyFlags & 0x4L) != 0) {
            this.avatarImage.setOnClickListener(mCallback2);
            this.divider.setOnClickListener(mCallback1);
            this.removeImage.setOnClickListener(mCallback4);
            this.sendLabel.setOnClickListener(mCallback5);
            this.attachImage.setOnClickListener(mCallback3);
            // The three nulls leave the before, on and after change hooks empty; only
            // textAttrListener receives edits.
            TextViewBindingAdapter.setTextWatcher(this.shareEdit, null, null, null, textAttrListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // The adapter skips setting text that already matches, so text written back by
            // textAttrListener does not loop or reset the cursor.
            TextViewBindingAdapter.setText(this.shareEdit, viewModelSearchTextValue);
        }
    }

    @Override
    public final void onClick(int sourceId, View view) {
        ShareComposeViewModel vm;
        switch(sourceId) {
            case 1: {
                vm = this.viewModel;
                if (vm != null) {
                    vm.onComposeAction();
                }
                break;
            }
            case 2: {
                vm = this.viewModel;
                if (vm != null) {
                    vm.onComposeAction();
                }
                break;
            }
            case 3: {
                vm = this.viewModel;
                if (vm != null) {
                    vm.onAttachAction();
                }
                break;
            }
            case 4: {
                vm = this.viewModel;
                if (vm != null) {
                    vm.onComposeAction();
                }
                break;
            }
            case 5: {
                vm = this.viewModel;
                if (vm != null) {
                    vm.onComposeAction();
                }
                break;
            }
        }
    }
}
