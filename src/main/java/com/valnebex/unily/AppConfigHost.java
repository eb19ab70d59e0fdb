package com.valnebex.unily;

/**
 * Host name fixed at class initialisation. getHost always returns the same value.
 */
public abstract class AppConfigHost {
    private static final String host;

    static {
        host = "appconfig.vendor.example";
    }

    public static final String getHost() {
        return host;
    }
}
