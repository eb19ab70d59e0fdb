package com.valnebex.unily;

import android.text.TextWatcher;

/**
 * Watchers are added and removed explicitly, so callers must pair the calls.
 */
public interface PinInput {

    void clearConsole();

    void append(CharSequence s);

    void removeTextChangedListener(TextWatcher textWatcher);

    void addTextChangedListener(TextWatcher textWatcher);
}
