package app.image

import android.content.ContentResolver
import android.net.Uri
import java.io.File
import k6.A_2
import k6.z_2

class ImagePartFactory(
    private val contentResolver: ContentResolver
) {

    fun createImagePart(
        partName: String,
        contentUri: Uri,
        positionInBatch: Int,
        positionInSubmission: Int,
        progressUpdater: (batchPosition: Int, submissionPosition: Int, progress: Long, total: Long) -> Unit
    ): A_2.b_2 {
        // Throws when the resolver reports no type for the URI.
        val contentType = z_2.d(contentResolver.getType(contentUri))
            ?: throw IllegalArgumentException("Unable to get content type from image")
        // For example, a JPEG at batch position 2 is named "image-2.jpeg" if the extension lookup
        // yields "jpeg".
        val fileName = "image-$positionInBatch.${contentType.e()}"
        val body = ContentUriRequestBody(
            contentResolver = contentResolver,
            contentUri = contentUri,
            mediaType = contentType,
            progressCallback = ContentProgressListener(
                progressUpdater = progressUpdater,
                index = positionInBatch,
                sequence = positionInSubmission
            )
        )
        // The body reads the content URI while the request is written, not now.
        return A_2.b_2.b(partName, fileName, body)
    }

    fun createFilePart(
        partName: String,
        file: File,
        positionInBatch: Int,
        positionInSubmission: Int,
        progressUpdater: (batchPosition: Int, submissionPosition: Int, progress: Long, total: Long) -> Unit
    ): A_2.b_2 {
        // Converted files are always JPEG, so the type is fixed instead of queried.
        val contentType = z_2.d("image/jpeg")
            ?: throw IllegalArgumentException("Unable to get content type from image")
        val fileName = "image-$positionInBatch.${contentType.e()}"
        // The converted file is temporary and is removed once its body has been written.
        val body = FileRequestBody(
            file = file,
            deleteAfterUpload = true,
            mediaType = contentType,
            progressCallback = FileProgressListener(
                progressUpdater = progressUpdater,
                index = positionInBatch,
                sequence = positionInSubmission
            )
        )
        return A_2.b_2.b(partName, fileName, body)
    }
}
