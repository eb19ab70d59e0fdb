package com.valnebex.unily

import android.content.res.Resources

object DeviceUtils {
    /**
     * A device whose smallest screen side is at least 600 dp counts as a tablet.
     */
    fun isTablet(): Boolean = Resources.getSystem().configuration.smallestScreenWidthDp >= 600
}
