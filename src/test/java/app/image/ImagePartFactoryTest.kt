/*
 * Checks the multipart part built from a converted image file. The part is named from its batch
 * number, declares JPEG and can be written only once. Writing it streams the whole file, reports
 * progress through the callback and removes the file afterwards.
 */
package app.image

import java.io.File
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ImagePartFactoryTest {
    @Test
    fun filePartStreamsTheFileWithProgressAndThenDeletesIt() {
        // 10000 bytes of a repeating pattern give a known length to compare against the sink size
        // and the progress totals.
        val file = File.createTempFile("converted", ".jpg").apply { writeBytes(ByteArray(10000) { it.toByte() }) }
        val updates = mutableListOf<List<Long>>()
        val part = ImagePartFactory(RuntimeEnvironment.getApplication().contentResolver)
            .createFilePart("image", file, 2, 5) { batch, imageCount, progress, total ->
                updates += listOf(batch.toLong(), imageCount.toLong(), progress, total)
            }

        // The filename takes the batch number 2 passed above.
        assertEquals("form-data; name=\"image\"; filename=\"image-2.jpeg\"", part.headers!!["Content-Disposition"])
        assertEquals("image/jpeg", part.body.contentType().toString())
        assertTrue(part.body.isOneShot())

        val sink = Buffer()
        part.body.writeTo(sink)

        assertEquals(10000L, sink.size)
        // The last update carries batch 2, image count 5 and progress equal to the total: 10000 of
        // 10000.
        assertEquals(listOf(2L, 5L, 10000L, 10000L), updates.last())
        assertTrue(updates.all { it[2] <= 10000L })
        assertFalse(file.exists())
    }
}
