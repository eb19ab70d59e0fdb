/*
 * Decodes an image from a content Uri in two passes. The first pass reads only its dimensions, and
 * the second decodes a copy downsampled by a power of two that keeps both sides at or above
 * maxSize.
 */
package app.upload

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import logging.Logger
import java.io.FileNotFoundException

class BitmapLoader(
    private val context: Context,
    private val maxSize: Int,
    private val bitmapApis: BitmapApis = BitmapApis()
) {


    /**
     * Returns the largest power of two that still leaves both halved sides at or above the
     * requested size, or 1 when the image already fits. For example, 4000x3000 with 1000x1000
     * gives halves 2000 and 1500, doubles once to 2 and stops as 750 < 1000, so the image decodes
     * at about 2000x1500.
     */
    private fun calculateSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val (height: Int, width: Int) = options.run{ outHeight to outWidth }
        Logger.debug("($width, $height)")
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            var halfHeight: Int = height / 2
            var halfWidth: Int = width / 2
            Logger.debug("1 $halfHeight  $halfWidth")
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                Logger.debug("$inSampleSize ${halfHeight / inSampleSize}  ${halfWidth / inSampleSize}")
                inSampleSize *= 2
            }
        }
        Logger.debug("$inSampleSize")
        return inSampleSize
    }

    @Throws(FileNotFoundException::class)
    fun loadBitmap(uri: Uri): Bitmap? {
        // With inJustDecodeBounds set, the first decode fills outWidth and outHeight without
        // allocating pixels and returns null.
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        // The first pass only reads the bounds, the second decodes with the chosen sample size
        return context.contentResolver.openInputStream(uri)?.use { inputStream ->
            bitmapApis.decodeStream(inputStream, null, options)

            // The first stream has been consumed, so a second one is opened. A null from either
            // open makes the whole result null.
            options.inSampleSize = calculateSampleSize(options, maxSize, maxSize)
            options.inJustDecodeBounds = false

            context.contentResolver.openInputStream(uri)?.use {
                bitmapApis.decodeStream(it, null, options)
            }
        }
    }
}
