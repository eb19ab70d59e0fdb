package com.valnebex.unily;

/**
 * What the web screen does on retry, back and home, and the calls it passes on when it finishes,
 * logs out and is disposed.
 */
public interface RetryActions {
    void onRetry();
    void onBack();
    void onHome();
    void finish();
    void onLoggedOut();
    void dispose();
}
