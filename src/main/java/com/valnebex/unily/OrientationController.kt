/*
 * Sets the activity's requested orientation: with the lock on, the default, portrait when the
 * boolean resource R.bool.themeId is true and sensor landscape otherwise; with the lock off,
 * unspecified, so the system chooses.
 */
package com.valnebex.unily

import android.app.Activity
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

class OrientationController(private val activity: Activity) {

    fun setOrientation(orientationLock: Boolean = true)  {
        activity.requestedOrientation =
                if (orientationLock) {
                    if (activity.resources.getBoolean(R.bool.themeId))
                        SCREEN_ORIENTATION_PORTRAIT
                    else
                        SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                } else
                    SCREEN_ORIENTATION_UNSPECIFIED
    }
}
