/*
 * Shows the photo source sheet for one WebView file request and maps each choice to its handler.
 * Camera goes through the permission gate, gallery goes to photoChoice, and cancel answers the
 * callback with no files.
 */
package app.upload

import android.content.Context
import logging.Logger

class UploadSourceChooser(
    private val context: Context,
    val cameraChoice: CameraPermissionGate,
    val photoChoice: (FilePathCallback) -> Unit,
    private val dialogFactory: (Context, PhotoSourceBottomSheet.PhotoSourceListener) -> PhotoSourceBottomSheet
) {
    fun show(filePathCallback: FilePathCallback) {
        val listener = object : PhotoSourceBottomSheet.PhotoSourceListener {
            override fun onCamera() {
                Logger.debug("-")
                cameraChoice.requestPermission(filePathCallback)
            }

            override fun onPhoto() {
                Logger.debug("-")
                photoChoice(filePathCallback)
            }

            override fun onCancel() {
                Logger.debug("-")
                filePathCallback.cancel()
            }
        }
        // dialogFactory builds the sheet, so a different dialog can be supplied.
        dialogFactory(context, listener).show()
    }
}
