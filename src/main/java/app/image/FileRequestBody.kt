package app.image

import java.io.File
import k6.z_2

@Suppress("BlockingMethodInNonBlockingContext")
internal class FileRequestBody(
    private val file: File,
    private val deleteAfterUpload: Boolean,
    mediaType: z_2?,
    progressCallback: (uploaded: Long, total: Long) -> Unit
) : ProgressRequestBody(mediaType, progressCallback) {

    override fun contentSize() = file.length()

    override fun openStream() = getFileOpener().open(file)

    /**
     * The file is deleted after writing, even when the upload fails.
     */
    override fun cleanup() {
        if (deleteAfterUpload) {
            file.delete()
        }
    }
}
