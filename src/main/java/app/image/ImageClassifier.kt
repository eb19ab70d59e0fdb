/*
 * Sorts image URIs by the MIME type the content resolver reports. GIF, JPEG and PNG become
 * CompatibleImage, and anything else becomes IncompatibleImage; classifyAll keeps the input order.
 */
package app.image

import android.content.ContentResolver
import android.net.Uri
import com.valnebex.unily.UriParser

class ImageClassifier(
    private val uriParser: UriParser,
    private val contentResolver: ContentResolver
) {

    companion object {
        private val SUPPORTED_MIME_TYPES = listOf(
            "image/gif",
            "image/jpeg",
            "image/png"
        )
    }

    private fun getMimeType(uri: Uri): String? {
        return contentResolver.getType(uri)
    }

    /**
     * A null MIME type is not in the list, so an unknown type counts as unsupported.
     */
    private fun isSupportedMimeType(uri: String) = getMimeType(uriParser.parse(uri))
        .let { SUPPORTED_MIME_TYPES.contains(it) }

    fun classify(uri: String): ComposeImage = if (isSupportedMimeType(uri)) {
        CompatibleImage(uri)
    } else {
        IncompatibleImage(uri)
    }

    fun classifyAll(uris: List<String>): List<ComposeImage> = uris.map {
        classify(it)
    }
}
