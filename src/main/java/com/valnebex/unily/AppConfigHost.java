package com.valnebex.unily;

/**
 * Host name fixed at class initialisation. getHost always returns the same value.
 */
public abstract class AppConfigHost {
    /**
     * The one setting that points the configuration host and the backend at a local stand-in
     * server, given as its base URL, for example -Dunily.server.url=http://localhost:8080/. Unset, the
     * code's own hosts are used.
     */
    public static final String STAND_IN_PROPERTY = "unily.server.url";

    /**
     * The setting that points App Center's logs at a local stand-in, given as its https base URL;
     * unset, App Center's own service is used.
     */
    public static final String LOG_URL_PROPERTY = "unily.appcenter.url";

    private static final String host;

    static {
        host = "appconfig.vendor.example";
    }

    public static final String getHost() {
        return host;
    }

    /**
     * Read on each call, so a stand-in started after this class was loaded is still found; null
     * when the setting is unset.
     */
    public static String getStandInUrl() {
        return System.getProperty(STAND_IN_PROPERTY);
    }

    /**
     * Base URL of the configuration server.
     */
    public static String getBaseUrl() {
        String standIn = getStandInUrl();
        return standIn != null ? standIn : "https://" + host + "/";
    }
}
