package com.valnebex.unily;

/**
 * Where the app's backend is: the base URL its API clients are built with.
 */
public interface ServerConfig {
    /**
     * In App this is bound to the UserSessionStore singleton.
     */
    String getBaseUrl();
}
