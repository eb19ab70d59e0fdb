/*
 * Switches the window to a white status bar with light-status-bar icons when immersive is true:
 * system bar backgrounds are drawn by the window, translucency is cleared, and the light flag is
 * ORed into the view's existing flags. Passing false changes nothing.
 */
package com.valnebex.unily

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import logging.log

class ImmersiveModeController(private val activity: Activity) {

    fun setImmersiveMode(view: View, immersive: Boolean) {
        log("$immersive")
        val window = activity.window

        if (immersive) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            view.systemUiVisibility = view.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = Color.WHITE
        }
    }
}
