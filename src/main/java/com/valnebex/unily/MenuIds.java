package com.valnebex.unily;

/**
 * Holds three menu resource ids as mutable literal ints.
 */
public abstract class MenuIds {
    public static int menu1 = 2131558400;
    public static int menu2 = 2131558401;
    public static int menu3 = 2131558402;
}
