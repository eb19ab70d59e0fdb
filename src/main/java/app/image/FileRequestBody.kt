/*
 * Uploads a local file with progress reporting, using the file length as the content size, and can
 * delete the file after writing.
 */
package app.image

import java.io.File
import okhttp3.MediaType

@Suppress("BlockingMethodInNonBlockingContext")
internal class FileRequestBody(
    private val file: File,
    private val deleteAfterUpload: Boolean,
    mediaType: MediaType?,
    progressCallback: (uploaded: Long, total: Long) -> Unit
) : ProgressRequestBody(mediaType, progressCallback) {

    override fun contentSize() = file.length()

    override fun openStream() = getFileOpener().open(file)

    override fun cleanup() {
        // This runs from writeTo's finally block, so a failed write still deletes the file.
        if (deleteAfterUpload) {
            file.delete()
        }
    }
}
