/*
 * Handles each startup error for the branded app by calling the action's onPause.
 */
package com.valnebex.unily

object BrandedStartupErrorHandler : StartupErrorHandler {
    override fun handle(startupErrorAction: StartupErrorAction) = startupErrorAction.onPause()
}
