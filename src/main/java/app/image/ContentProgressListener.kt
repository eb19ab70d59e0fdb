package app.image

/**
 * Adds the batch and submission positions to each raw byte-count update.
 */
internal class ContentProgressListener(
    private val progressUpdater: (batchPosition: Int, submissionPosition: Int, progress: Long, total: Long) -> Unit,
    private val index: Int,
    private val sequence: Int
) : (Long, Long) -> Unit {
    override fun invoke(p1: Long, p2: Long) {
        progressUpdater(index, sequence, p1, p2)
    }
}
