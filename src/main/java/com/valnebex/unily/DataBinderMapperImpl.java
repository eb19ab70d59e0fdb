/*
 * Maps the two share-screen layouts to their generated data-binding classes. getDataBinder checks
 * that the view's tag names the expected layout variant, and getLayoutId maps a tag back to its
 * layout id. The ids come from LayoutIds when the class loads.
 */
package com.valnebex.unily;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.layout.binding.ListScreenBindingImpl;
import app.layout.binding.ShareComposeBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Keys are layout resource ids and values are local case numbers 1 and 2.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(2);

    static {
        // The values are read from LayoutIds only here, at class load.
        layoutIds.put(LayoutIds.activityShare, 1);
        layoutIds.put(LayoutIds.activityShareChannelSelect, 2);
    }

    public DataBinderMapperImpl() {
    }

    @Override
    public List collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // Chains to the base-adapters mapper so its bindings are also found.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // SparseIntArray returns 0 for an absent key, so any layout not in the map skips to the
        // null return.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // The tag must match the exact layout variant, otherwise an IllegalArgumentException
            // reports the received tag.
            switch (localizedLayoutId) {
                case 1: {
                    if ("layout/activity_share_0".equals(tag)) {
                        return new ShareComposeBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_share is invalid. Received: " + tag);
                }
                case 2: {
                    if ("layout/activity_share_channel_select_0".equals(tag)) {
                        return new ListScreenBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_share_channel_select is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null before the map is checked.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        // For known layouts this only requires a tag on the first view and still returns null.
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }

        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if ("layout/activity_share_0".equals(tag)) {
            return LayoutIds.activityShare;
        }
        // Any other tag, null included, maps to 0.
        return "layout/activity_share_channel_select_0".equals(tag) ? LayoutIds.activityShareChannelSelect : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Binding id 0 is "_all", 1 is "viewModel", and any other id gives null.
        return localId == 0 ? "_all" : localId == 1 ? "viewModel" : null;
    }

}
