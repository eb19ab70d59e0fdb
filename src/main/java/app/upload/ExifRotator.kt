/*
 * Reads the EXIF orientation tag of the image at a Uri and transforms an already decoded bitmap to
 * match it. correctOrientation opens the stream and reads the tag, then applyOrientation maps the
 * tag to a matrix and builds the transformed copy.
 */
package app.upload

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import logging.Logger

class ExifRotator(private val context: Context, private val exifApis: ExifApis = ExifApis()) {

    /**
     * Normal, undefined and unknown values return the input unchanged. Every other case returns a
     * new bitmap and recycles the input, so the caller must stop using the original.
     */
    private fun applyOrientation(bitmap: Bitmap, orientation: Int): Bitmap {
        Logger.debug("$orientation")
        val m: Matrix = exifApis.createMatrix()
        when (orientation) {
            ExifInterface.ORIENTATION_NORMAL -> return bitmap
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> m.setScale(-1f, 1f)
            ExifInterface.ORIENTATION_ROTATE_180 -> m.setRotate(180f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                m.setRotate(180f)
                m.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_TRANSPOSE -> {
                m.setRotate(90f)
                m.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_ROTATE_90 -> m.setRotate(90f)
            // Transverse rotates by -90 degrees and then mirrors horizontally, the counterpart of
            // transpose above.
            ExifInterface.ORIENTATION_TRANSVERSE -> {
                m.setRotate(-90f)
                m.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> m.setRotate(-90f)
            else -> return bitmap
        }
        Logger.debug(m.toString())
        val bmRotated: Bitmap = exifApis.createBitmap(
            bitmap,
            0, 0,
            bitmap.width, bitmap.height,
            m, true
        )
        bitmap.recycle()
        return bmRotated
    }

    /**
     * Any exception, or a Uri that yields no stream, gives null instead of a bitmap.
     */
    fun correctOrientation(uri: Uri, bitmap: Bitmap): Bitmap? {
        return try {
            context.contentResolver.openInputStream(uri)?.use { inputStream ->
                val orientation = exifApis.readExifInt(
                    inputStream,
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED
                )
                applyOrientation(bitmap, orientation)
            }
        } catch (e: Exception) {
            Logger.error(e)
            null
        }
    }
}
