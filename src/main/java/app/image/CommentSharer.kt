/*
 * Shares a ShareComment through ShareApi, either alone through postComment or as a multipart
 * upload that pairs the comment, serialized to JSON by Moshi, with one part per usable image.
 * shareCommentWithImages stores the caller's progress callback, then has ImagePartFactory build
 * each image part with its index, the image count and a reference to progressUpdate, which turns
 * byte counts into one overall percentage. Both network calls run on ioDispatcher, turn
 * unsuccessful responses into HttpException, log any exception and rethrow it.
 */
package app.image

import retrofit2.HttpException
import retrofit2.Response
import timber.log.Timber
import com.squareup.moshi.Moshi
import android.content.ContentResolver
import com.valnebex.unily.UriParser
import com.valnebex.unily.share.services.share.ShareComment
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CommentSharer(
    private val contentResolver: ContentResolver,
    private val api: ShareApi,
    private val moshi: Moshi,
    private val uriParser: UriParser,
    private val imagePartPreparer: ImagePartFactory = ImagePartFactory(contentResolver),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    internal fun progressUpdate(currentImagePosition: Int, totalImages: Int, bytesWritten: Long, totalBytes: Long) {
        // scale should be between 0 and 100 taking into account the current image and its
        // progress
        val scale = 100
        val previousImages = currentImagePosition
        // Each image owns an equal share of 100, and earlier images count as complete. For
        // example, position 1 of 2 images with 50 of 100 bytes written gives (50*100/100)/2 = 25,
        // plus 1*100/2 = 50, which makes 75. totalBytes must be nonzero, since Long division by
        // zero throws.
        val currentImageBytesWritten = (bytesWritten * scale / totalBytes) / totalImages
        val totalCompletedProgress = previousImages * scale / totalImages + currentImageBytesWritten
        // if we're on the final image and it is finished, bump progress percentage up to 100
        // to avoid any rounding errors that might leave it under a 100%
        val calculatedProgressPercentage = if (currentImagePosition == totalImages - 1 && bytesWritten >= totalBytes) {
            scale
        } else {
            totalCompletedProgress
        }.toInt()
        progressCallback?.invoke(calculatedProgressPercentage)
    }

    /**
     * This callback is null until shareCommentWithImages sets it, so progressUpdate reports
     * nothing before then. A later call replaces it.
     */
    private var progressCallback: ((Int) -> Unit)? = null

    suspend fun shareCommentWithImages(comment: ShareComment, images: List<ComposeImage>, progressCallback: (Int) -> Unit) {
        // This is set before any part is built, so progress from the first image reaches this
        // callback.
        this.progressCallback = progressCallback

        val imageParts = mutableListOf<MultipartBody.Part>()

        // Other ComposeImage types are dropped here, so the indexes and the count passed to the
        // factory cover only the kept images.
        val compatibleImages: List<ComposeImage> = images.filter { it is CompatibleImage || it is ConvertedImage }

        compatibleImages.forEachIndexed { index, image ->
            val part = when (image) {
                is CompatibleImage -> imagePartPreparer.createImagePart(
                        "image",
                        uriParser.parse(image.uri),
                        index,
                        compatibleImages.size,
                        this::progressUpdate
                )
                is ConvertedImage -> imagePartPreparer.createFilePart(
                        "image",
                        image.file,
                        index,
                        compatibleImages.size,
                        this::progressUpdate
                )
                else -> throw IllegalArgumentException("Invalid image")
            }
            imageParts.add(part)
        }

        // build the comment as json so that it can be included as a part
        val commentAdapter = moshi.adapter(ShareComment::class.java)
        val commentJson = commentAdapter.toJson(comment)

        // The comment becomes the form field "comment" with no filename and an application/json
        // body.
        val commentPart = MultipartBody.Part.createFormData(
                "comment",
                null,
                commentJson.toRequestBody("application/json".toMediaTypeOrNull())
        )

        val builder = MultipartBody.Builder()
            .setType("multipart/form-data".toMediaTypeOrNull()!!)
            .addPart(commentPart)

        // now add the attached images
        imageParts.forEach {
            builder.addPart(it)
        }

        try {
            // The upload runs on the IO dispatcher; a response whose isSuccessful() is false is raised as
            // HttpException.
            withContext(ioDispatcher) {
                val response: Response<*> = api.uploadImages(builder.build())
                if (!response.isSuccessful()) {
                    throw HttpException(response)
                }
            }
        } catch (t: Exception) {
            // The exception is logged and rethrown unchanged, so callers still receive the
            // HttpException or I/O failure.
            Timber.tag(TAG).e(t, "Unable to share images")
            throw t
        }
    }

    /**
     * This sends the comment object as is, without multipart wrapping or progress reporting.
     */
    suspend fun shareText(comment: ShareComment) {
        try {
            withContext(ioDispatcher) {
                val response: Response<*> = api.postComment(comment)
                if (!response.isSuccessful()) {
                    throw HttpException(response)
                }
            }
        } catch (t: Exception) {
            Timber.tag(TAG).e(t, "Unable to share text")
            throw t
        }
    }

    companion object {
        @JvmStatic
        private val TAG = CommentSharer::class.java.simpleName
    }
}
