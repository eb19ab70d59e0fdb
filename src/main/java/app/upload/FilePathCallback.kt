/*
 * Wraps the WebView file chooser callback so it is answered once: after a delivery or a cancel it
 * is cleared, and later calls do nothing.
 */
package app.upload

import android.net.Uri
import android.webkit.ValueCallback
import logging.Logger

class FilePathCallback(private var callback: ValueCallback<Array<Uri>>?) {

    fun deliverUris(uris: List<Uri>) {
        Logger.debug("$uris")
        callback?.onReceiveValue(uris.toTypedArray())
        callback = null
    }

    fun cancel() {
        Logger.debug("-")
        callback?.onReceiveValue(arrayOf())
        callback = null
    }
}
