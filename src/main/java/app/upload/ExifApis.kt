/*
 * Puts Bitmap.createBitmap, ExifInterface reads and Matrix creation behind instance methods, which
 * ExifRotator receives through its constructor.
 */
package app.upload

import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface
import java.io.InputStream

class ExifApis {

    fun createBitmap(source: Bitmap, x: Int, y: Int, width: Int, height: Int, m: Matrix?, filter: Boolean): Bitmap =
        Bitmap.createBitmap(source, x, y, width, height, m, filter)

    /**
     * Returns defaultValue when the stream's EXIF data lacks the tag.
     */
    fun readExifInt(inputStream: InputStream, tag: String, defaultValue: Int): Int {
        val imgParams = ExifInterface(inputStream)
        return imgParams.getAttributeInt(tag, defaultValue)
    }

    fun createMatrix(): Matrix = Matrix()
}
