package com.valnebex.unily;

import android.net.Uri;

/**
 * Turns a URL string into an Android Uri.
 */
public interface UriParser {
    public Uri parse(String url);
}
