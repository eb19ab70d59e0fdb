/*
 * Re-encodes an image URI into a JPEG file under the converted_images directory of the app cache.
 * convert hands the caller the original image along with the new file. It passes null instead when
 * the URI cannot be opened, decoded or compressed, or when any exception occurs. clearCache
 * deletes every file listed in that directory.
 */
package app.image

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.valnebex.unily.UriParser
import timber.log.Timber
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

internal class ImageConverter(
    private val uriParser: UriParser,
    private val contentResolver: ContentResolver,
    private val context: Context
) {

    companion object {
        private val TAG = ImageConverter::class.java.simpleName
        private const val CACHE_DIR_NAME = "converted_images"
    }

    private fun convertToJpeg(uri: String): File? {
        val descriptor = contentResolver.openFileDescriptor(uriParser.parse(uri), "r")
            ?: return null

        // Random UUID names keep repeated conversions of the same URI from overwriting each other.
        val file = File(getConvertedDir(), "${UUID.randomUUID()}.jpg")
        file.createNewFile()
        val fileOutputStream = BufferedOutputStream(FileOutputStream(file))

        // Decoding happens after the output stream exists, so the stream must be closed on this
        // early return. The descriptor is closed once decoding is done.
        val bitmap = descriptor.use { BitmapFactory.decodeFileDescriptor(it.fileDescriptor) } ?: run {
            fileOutputStream.close()
            return null
        }

        try {
            // Quality 100 is the highest JPEG quality; if compress returns false, the result is
            // null.
            return if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                file
            } else {
                null
            }
        } catch (e: Exception) {
            Timber.tag(TAG).e(e, "Unable to convert image")
            // The exception is rethrown after logging, and convert catches it and reports a null
            // file.
            throw e
        } finally {
            fileOutputStream.flush()
            fileOutputStream.close()
            bitmap.recycle()
        }
    }

    private fun getConvertedDir(): File {
        val dir = File(context.cacheDir, CACHE_DIR_NAME)
        if (!dir.exists()) {
            dir.mkdir()
        }
        return dir
    }

    fun clearCache() {
        val dir = getConvertedDir()
        if (dir.exists()) {
            dir.list().forEach { fileName ->
                File(dir, fileName).delete()
            }
        }
    }

    fun convert(image: ComposeImage, callback: (ComposeImage, File?) -> Unit) {
        val file = try {
            convertToJpeg(image.uri)
        } catch (e: Exception) {
            null
        }
        // The callback is called exactly once, on the calling thread, whether or not conversion
        // succeeded.
        callback(image, file)
    }
}
