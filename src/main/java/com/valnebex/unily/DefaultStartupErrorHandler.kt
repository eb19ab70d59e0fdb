/*
 * Startup error handler that simply performs whatever action it receives.
 */
package com.valnebex.unily

object DefaultStartupErrorHandler : StartupErrorHandler {
    override fun handle(startupErrorAction: StartupErrorAction) {
        startupErrorAction.perform()
    }
}
