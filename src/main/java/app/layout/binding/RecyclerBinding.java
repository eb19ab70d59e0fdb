/*
 * Wraps a layout whose root view is itself a RecyclerView. bind casts the given view and stores it
 * both as the private root and as the public recyclerView field. There is no inflate method, only
 * bind.
 */
package app.layout.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerBinding {
    @NonNull
    private final RecyclerView rootView;

    @NonNull
    public final RecyclerView recyclerView;

    private RecyclerBinding(
            @NonNull RecyclerView rootView,
            @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static RecyclerBinding bind(@NonNull View view) {
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        RecyclerView recyclerView = (RecyclerView) view;
        return new RecyclerBinding((RecyclerView) view, recyclerView);
    }

}
