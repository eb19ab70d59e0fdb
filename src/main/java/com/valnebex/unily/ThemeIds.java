package com.valnebex.unily;

/**
 * Holds one theme attribute id as a mutable literal int.
 */
public abstract class ThemeIds {
    public static int themeId = 2130968582;
}
