package com.valnebex.unily;

import android.net.Uri;

/**
 * Callbacks for the share flow: start, cancel, messages, errors, loading state and opening the
 * configured share intent.
 */
public interface WebScreenPlaces {

    void onShareStarted();

    void onShareCancelled();

    void showMessage(String message);

    void setSharedState(String subject, boolean urlEncoded);

    void showError(String message);

    void dismiss();

    void openShareIntent(ClientConfiguration configuration, Uri uri);

    void setLoading(boolean show);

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
