package com.valnebex.unily;

/**
 * Gives a process-wide flag that is fixed to true when the class loads.
 */
public abstract class Flags {
    private static final boolean enabled;

    static {
        enabled = true;
    }

    public final static boolean isEnabled() {
        return enabled;
    }
}
