/*
 * Wraps BitmapFactory.decodeStream in an instance method, so BitmapLoader decodes through an
 * object that can be replaced.
 */
package app.upload

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import java.io.InputStream

class BitmapApis {

    fun decodeStream(inputStream: InputStream, outPadding: Rect?, opts: BitmapFactory.Options?): Bitmap? =
        BitmapFactory.decodeStream(
        inputStream,
        outPadding,
        opts
    )

}
