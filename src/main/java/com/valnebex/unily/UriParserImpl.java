package com.valnebex.unily;

import android.net.Uri;

/**
 * Delegates to Uri.parse with no checks of its own.
 */
public class UriParserImpl implements UriParser {
    @Override
    public Uri parse(String url) {
        return Uri.parse(url);
    }
}
