package com.valnebex.unily;

/**
 * Classifies a loaded page as home, login, app, none or unknown.
 */
public enum PageType {
    HOME_PAGE,
    LOGIN_PAGE,
    APP_PAGE,
    NO_PAGE,
    UNKNOWN_PAGE
}
