/*
 * Starts the gallery pick or camera capture intent built by UploadIntentFactory through the
 * caller's starter. It returns a FileChooserResult bound to the callback, through which the caller
 * reports the activity result.
 */
package app.upload

import android.content.Intent
import logging.Logger

class IntentLauncher(private val uploadIntentFactory: UploadIntentFactory) {

    fun launchGallery(
        filePathCallback: FilePathCallback,
        starter: (Intent) -> Unit
    ) : FileChooserResult {
        Logger.debug("-")
        return uploadIntentFactory.run {
            FileChooserResult(filePathCallback).also {
                starter(pickIntent)
            }
        }
    }

    fun launchCamera(
        filePathCallback: FilePathCallback,
        starter: (Intent) -> Unit,
    ): FileChooserResult {
        Logger.debug("-")
        return uploadIntentFactory.run {
            FileChooserResult(filePathCallback).also {
                // Each read of captureIntent builds a new chooser and a new temp file.
                starter(captureIntent)
            }
        }
    }
}
