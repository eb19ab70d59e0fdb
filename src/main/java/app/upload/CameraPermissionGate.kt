/*
 * Runs the permission request and, when it is granted, passes the WebView callback to onSuccess.
 * When it is denied, it cancels the callback so the page receives an empty selection.
 */
package app.upload

import logging.Logger
import permissions.PermissionManager.PermissionRequest

class CameraPermissionGate(
    private val permissionRequest: PermissionRequest,
    val onSuccess: (FilePathCallback) -> Unit
) {

    fun requestPermission(webViewFilePathCallback: FilePathCallback) {
        Logger.debug("$permissionRequest")
        permissionRequest.request { granted: Boolean ->
            Logger.debug("$granted")
            when (granted) {
                true -> {
                    onSuccess(webViewFilePathCallback)
                }
                else -> {
                    webViewFilePathCallback.cancel()
                }
            }
        }
    }
}
