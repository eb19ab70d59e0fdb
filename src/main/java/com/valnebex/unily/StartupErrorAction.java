package com.valnebex.unily;

/**
 * Receives lifecycle resume and pause calls and performs the startup error action.
 */
public interface StartupErrorAction {
    void onResume();
    void onPause();
    void perform();
}
