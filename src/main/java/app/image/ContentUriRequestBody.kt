/*
 * Uploads the content behind a content URI, opening its file descriptor lazily on first use.
 * contentSize and openStream share that one descriptor, and cleanup closes it after
 * ProgressRequestBody.writeTo has finished writing the body.
 */
package app.image

import android.content.ContentResolver
import android.net.Uri
import java.io.FileInputStream
import java.io.IOException
import okhttp3.MediaType

@Suppress("BlockingMethodInNonBlockingContext")
internal class ContentUriRequestBody(
    private val contentResolver: ContentResolver,
    private val contentUri: Uri,
    mediaType: MediaType?,
    progressCallback: (Long, Long) -> Unit
) : ProgressRequestBody(mediaType, progressCallback) {

    private val descriptor by lazy {
        contentResolver.openFileDescriptor(contentUri, "r")
    }

    private val fileDescriptor by lazy {
        descriptor?.fileDescriptor ?: throw IOException("Unable to get FileDescriptor")
    }

    /**
     * The size is -1 when there is no descriptor, and statSize itself can be -1 when the size is
     * unknown.
     */
    override fun contentSize() = descriptor?.statSize ?: -1L

    override fun openStream() = FileInputStream(fileDescriptor)

    /**
     * The stream does not own the descriptor, so it is closed here once the body is written.
     */
    override fun cleanup() {
        descriptor?.close()
    }
}
