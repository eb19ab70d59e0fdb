package app.image

import java.io.FileInputStream
import k6.F_2
import k6.z_2
import v6.B_2
import v6.f_2
import v6.g_2
import v6.j_2
import v6.p_2

@Suppress("BlockingMethodInNonBlockingContext")
internal abstract class ProgressRequestBody(
    private val mediaType: z_2?,
    private val progressCallback: (uploaded: Long, total: Long) -> Unit
) : F_2() {

    private val fileOpener = FileStreamOpener()

    fun getFileOpener(): FileStreamOpener = fileOpener

    override fun b() = mediaType

    abstract fun contentSize(): Long

    abstract fun openStream(): FileInputStream

    open fun cleanup() {

    }

    fun getExtension(): String? = mediaType?.e()

    /**
     * Returning true marks the body as one-shot, so it is not written twice.
     */
    override fun h(): Boolean {
        return true
    }

    /**
     * cleanup runs in finally, so it happens after both successful and failed writes.
     */
    override fun i(sink: g_2) {
        val progressSink = wrapWithProgress(sink)
        try {
            openStream().use { fileInputStream ->
                progressSink.A(source(fileInputStream))
                progressSink.flush()
            }
        } finally {
            cleanup()
        }
    }

    fun source(fileInputStream: FileInputStream): B_2 {
        return p_2.l(fileInputStream)
    }

    fun wrapWithProgress(sink: g_2): g_2 = p_2.c(ProgressForwardingSink(sink))

    // Reports the running number of written bytes against the total content size.
    inner class ProgressForwardingSink(delegate: v6.z_2) : j_2(delegate) {
        private var bytesWritten = 0L

        // Progress is counted only after the write succeeds. For example, writes of 8192 and 4000
        // bytes report 8192 and then 12192 against contentSize().
        override fun d0(source: f_2, byteCount: Long) {
            super.d0(source, byteCount)
            bytesWritten += byteCount
            progressCallback(bytesWritten, contentSize())
        }
    }
}
