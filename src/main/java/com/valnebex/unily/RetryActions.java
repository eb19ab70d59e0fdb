package com.valnebex.unily;

/**
 * Lifecycle hooks for the retry UI: show, hide and dismiss.
 */
public interface RetryActions {
    void onShow();
    void onHide();
    void onDismiss();
}
