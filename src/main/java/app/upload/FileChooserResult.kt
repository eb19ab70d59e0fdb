/*
 * Routes the outcome of a launched picker or camera intent to the wrapped FilePathCallback, either
 * as Uris or as a cancel.
 */
package app.upload

import android.net.Uri
import logging.Logger

class FileChooserResult(private val callback: FilePathCallback) {
    fun onFilesSelected(uris: List<Uri>) {
        Logger.debug("$uris")
        callback.deliverUris(uris)
    }

    fun onCancelled() {
        Logger.debug("-")
        callback.cancel()
    }
}
