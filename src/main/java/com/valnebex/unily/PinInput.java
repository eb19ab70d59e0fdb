package com.valnebex.unily;

import android.text.TextWatcher;

/**
 * Edits PIN text and attaches or removes TextWatchers that observe it.
 */
public interface PinInput {

    void clearText();

    void append(CharSequence s);

    void removeTextWatcher(TextWatcher textWatcher);

    void addTextWatcher(TextWatcher textWatcher);
}
