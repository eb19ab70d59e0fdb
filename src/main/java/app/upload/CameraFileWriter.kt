/*
 * Creates uniquely named JPEG files in the app cache directory, lets a caller fill them, and
 * returns FileProvider content Uris for them. captureTo runs the create, write and share steps in
 * order. saveBitmap uses it to store a compressed bitmap.
 */
package app.upload

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.content.FileProvider
import logging.Logger
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * quality is passed unchanged to Bitmap.compress, which takes values from 0 to 100.
 */
class CameraFileWriter(private val context: Context, val quality: Int) {

    companion object {
        private val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss")
    }
    private val cacheDir: File = context.cacheDir


    @Throws(IOException::class)
    private fun createImageFile(): File {

        // Create an image file name
        return File.createTempFile("JPEG_${dateFormat.format(Date())}_", ".jpg", cacheDir)
    }

    @Throws(IOException::class)
    fun captureTo(writer: (File) -> Unit): Uri {
        val destination = createImageFile()
        // The writer runs before the Uri is built, so an IOException it throws propagates and no
        // Uri is returned.
        writer(destination)
        Logger.debug("size: ${destination.length()}")
        return FileProvider.getUriForFile(
            context,
            "com.unily.americanairlines.jetnet.fileprovider",
            destination
        ).also {
            Logger.debug("$it --> ${destination.absolutePath}")
        }

    }

    @Throws(IOException::class)
    fun saveBitmap(bitmap: Bitmap) : Uri {
        Logger.debug("(${bitmap.width}, ${bitmap.height}):  ${bitmap.byteCount}")
        return captureTo { destination ->
            FileOutputStream(destination).use { outputStream ->
                bitmap.compress(
                    Bitmap.CompressFormat.JPEG,
                    quality,
                    outputStream
                )
            }
            val length = destination.length()
            Logger.debug("$destination = $length")
        }

    }
}
