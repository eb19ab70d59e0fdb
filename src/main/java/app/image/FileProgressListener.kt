package app.image

/**
 * Adds the batch position and image count to each raw byte-count update.
 */
internal class FileProgressListener(
    private val progressUpdater: (batchPosition: Int, imageCount: Int, progress: Long, total: Long) -> Unit,
    private val index: Int,
    private val imageCount: Int
) : (Long, Long) -> Unit {
    override fun invoke(progress: Long, total: Long) {
        progressUpdater(index, imageCount, progress, total)
    }
}
