/*
 * Adds nothing to PinEntryView; its three constructors pass straight to the superclass, so the
 * view can be built in code or inflated from layout XML with attributes and a style.
 */
package com.valnebex.unily;

import android.content.Context;
import android.util.AttributeSet;

import me.philio.pinentry.PinEntryView;

/**
 * The client-code entry boxes of the pin entry layout.
 */
public class UnilyPinEntryView extends PinEntryView {

    public UnilyPinEntryView(Context context) {
        super(context);
    }

    public UnilyPinEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnilyPinEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
