/*
 * Serves as the base for upload bodies that report the bytes written. writeTo wraps the network
 * sink in a counting sink and copies the stream from openStream through it. It then always calls
 * cleanup, even when writing fails. Subclasses supply the size, the stream and the cleanup step,
 * and the body is marked one-shot, so OkHttp will not send it twice.
 */
package app.image

import java.io.FileInputStream
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import okio.Source
import okio.buffer
import okio.source

@Suppress("BlockingMethodInNonBlockingContext")
internal abstract class ProgressRequestBody(
    private val mediaType: MediaType?,
    private val progressCallback: (uploaded: Long, total: Long) -> Unit
) : RequestBody() {

    private val fileOpener = FileStreamOpener()

    fun getFileOpener(): FileStreamOpener = fileOpener

    override fun contentType() = mediaType

    abstract fun contentSize(): Long

    abstract fun openStream(): FileInputStream

    open fun cleanup() {

    }

    fun getExtension(): String? = mediaType?.subtype

    override fun isOneShot(): Boolean {
        return true
    }

    override fun writeTo(sink: BufferedSink) {
        val progressSink = wrapWithProgress(sink)
        try {
            openStream().use { fileInputStream ->
                progressSink.writeAll(source(fileInputStream))
                // Flushing the buffered wrapper pushes its remaining bytes through the counting
                // sink, so the final progress update is reported before the stream closes.
                progressSink.flush()
            }
        } finally {
            cleanup()
        }
    }

    fun source(fileInputStream: FileInputStream): Source {
        return fileInputStream.source()
    }

    fun wrapWithProgress(sink: BufferedSink): BufferedSink = ProgressForwardingSink(sink).buffer()

    // Reports the running number of written bytes against the total content size.
    inner class ProgressForwardingSink(delegate: Sink) : ForwardingSink(delegate) {
        private var bytesWritten = 0L

        override fun write(source: Buffer, byteCount: Long) {
            super.write(source, byteCount)
            bytesWritten += byteCount
            // contentSize is called on every write. For example, a 1000-byte body written as 600
            // and then 400 bytes reports (600, 1000) and then (1000, 1000).
            progressCallback(bytesWritten, contentSize())
        }
    }
}
