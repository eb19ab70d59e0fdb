package com.valnebex.unily;

/**
 * Holds one integer resource id as a mutable literal.
 */
public abstract class IntegerIds {
    public static int integer1 = 2131755010;
}
