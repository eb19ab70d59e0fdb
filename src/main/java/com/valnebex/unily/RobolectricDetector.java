package com.valnebex.unily;

import android.os.Build;

import kotlin.text.StringsKt;

/**
 * Reports whether the code runs under Robolectric, by a case-insensitive comparison of
 * Build.FINGERPRINT.
 */
public abstract class RobolectricDetector {
    public static final boolean isRobolectric() {
        return StringsKt.equals(Build.FINGERPRINT, "robolectric", true);
    }
}
