package com.valnebex.unily;

/**
 * Resolves a string resource id to its text.
 */
public interface StringResolver {
    String getString(int res);
}
