package com.valnebex.unily;

/**
 * Reports whether one feature is switched on.
 */
public interface FeatureToggle {
    boolean isEnabled();
}
