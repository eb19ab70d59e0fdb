package callback;

import android.view.View;

/**
 * Click listener that reports its source id to a binding, as the data-binding compiler writes it.
 */
public final class ClickCallback implements View.OnClickListener {
    private final Listener mListener;
    private final int mSourceId;

    public ClickCallback(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        // Passes the id given at construction, so one listener can serve many views and tell them
        // apart.
        mListener.onClick(mSourceId, view);
    }

    public interface Listener {
        void onClick(int sourceId, View view);
    }
}
