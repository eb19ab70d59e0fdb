/*
 * Draws a shadow edge and a shadow corner into a 100x100 bitmap and samples pixels to check where
 * the shadow falls and how it fades. NATIVE graphics mode makes Robolectric really rasterize, so
 * getPixel returns drawn colors.
 */
package app.shadow

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.RectF
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShadowRendererTest {
    @Test
    fun drawsAFadingEdgeAndACornerOutsideTheShape() {
        val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val renderer = ShadowRenderer(Color.BLUE)

        // The edge covers y 30..50 and darkens towards its bottom.
        renderer.drawEdge(canvas, Matrix(), RectF(60f, 50f, 100f, 50f), 20)
        // The edge rect is a zero-height line at y 50 from x 60 to 100, and x 80 lies inside it.
        // The shadow is strong and pure blue at y 49 and almost transparent at y 31. Below the
        // line, at y 55, the pixel is untouched, and 0 is fully transparent black.
        val edgeBottom = bitmap.getPixel(80, 49)
        assertTrue(Color.alpha(edgeBottom) > 50 && Color.blue(edgeBottom) > 200 && Color.red(edgeBottom) == 0)
        assertTrue(Color.alpha(bitmap.getPixel(80, 31)) < 10)
        assertEquals(0, bitmap.getPixel(80, 55))

        // The top-left corner of a 40x40 shape at (10, 10), with a shadow 10 wide.
        renderer.drawCorner(canvas, Matrix(), RectF(10f, 10f, 50f, 50f), 10, 180f, 90f)
        // The corner shadow darkens (15,15) but leaves (25,25) and (45,15) untouched.
        assertTrue(Color.alpha(bitmap.getPixel(15, 15)) > 30)
        assertEquals(0, bitmap.getPixel(25, 25))
        assertEquals(0, bitmap.getPixel(45, 15))
    }
}
