package com.valnebex.unily;

import android.net.Uri;

/**
 * Places the web screen and the launcher open outside themselves: the launch screen, client-code
 * screen, mail, external URL, dialler, security-provider check, share screen and offline list.
 */
public interface WebScreenPlaces {

    void openLaunchScreen();

    void openClientCode();

    void openEmail(String url);

    void openExternal(String url, boolean disableAppBrowser);

    void openPhone(String url);

    void checkSecurityProvider();

    void openShareIntent(ClientConfiguration configuration, Uri uri);

    void openOfflineList(boolean loading);

    public enum ShareTarget implements AppNavigation.Place {

        /**
         * Each target carries a fixed relative path string.
         */
        CONVERSATIONS("conversations/all");

        private final String path;

        ShareTarget(final String path) {
            this.path = path;
        }

        public final String getPath() {
            return path;
        }

        @Override
        public String path() {
            return path;
        }
    }
}
