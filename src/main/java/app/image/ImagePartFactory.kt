/*
 * Builds one multipart form part per image in an upload batch. createImagePart streams a content
 * URI using the MIME type the resolver reports. createFilePart sends a JPEG file and deletes it
 * after it is written. Both name the file "image-<position>.<subtype>" and wrap the caller's
 * progress updater, so each update carries the batch position and the image count.
 */
package app.image

import android.content.ContentResolver
import android.net.Uri
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody

class ImagePartFactory(
    private val contentResolver: ContentResolver
) {

    fun createImagePart(
        partName: String,
        contentUri: Uri,
        positionInBatch: Int,
        imageCount: Int,
        progressUpdater: (batchPosition: Int, imageCount: Int, progress: Long, total: Long) -> Unit
    ): MultipartBody.Part {
        // This throws when the resolver has no type or the type does not parse as a media type.
        val contentType = contentResolver.getType(contentUri)?.toMediaTypeOrNull()
            ?: throw IllegalArgumentException("Unable to get content type from image")
        // For example, position 2 with image/png gives image-2.png.
        val fileName = "image-$positionInBatch.${contentType.subtype}"
        val body = ContentUriRequestBody(
            contentResolver = contentResolver,
            contentUri = contentUri,
            mediaType = contentType,
            progressCallback = ContentProgressListener(
                progressUpdater = progressUpdater,
                index = positionInBatch,
                imageCount = imageCount
            )
        )
        return MultipartBody.Part.createFormData(partName, fileName, body)
    }

    fun createFilePart(
        partName: String,
        file: File,
        positionInBatch: Int,
        imageCount: Int,
        progressUpdater: (batchPosition: Int, imageCount: Int, progress: Long, total: Long) -> Unit
    ): MultipartBody.Part {
        // A fixed JPEG type matches the .jpg files ImageConverter writes; the throw branch applies
        // only if parsing fails.
        val contentType = "image/jpeg".toMediaTypeOrNull()
            ?: throw IllegalArgumentException("Unable to get content type from image")
        val fileName = "image-$positionInBatch.${contentType.subtype}"
        val body = FileRequestBody(
            file = file,
            deleteAfterUpload = true,
            mediaType = contentType,
            progressCallback = FileProgressListener(
                progressUpdater = progressUpdater,
                index = positionInBatch,
                imageCount = imageCount
            )
        )
        return MultipartBody.Part.createFormData(partName, fileName, body)
    }
}
