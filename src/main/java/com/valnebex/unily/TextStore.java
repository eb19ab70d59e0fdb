package com.valnebex.unily;

/**
 * Stores a single text value that can be read, replaced or cleared.
 */
public interface TextStore {
    String getText();

    void setText(String value);

    abstract class TextStoreHelpers {

        public static void clearText(TextStore store) {
            // Clears by writing the empty string through setText.
            store.setText("");
        }
    }

    void clear();
}
