package com.valnebex.unily.offline

import app.offline.OfflineContentStorage
import app.offline.api.OfflineApi
import app.offline.store.DownloadStatus
import app.offline.store.OfflineContentDao
import com.valnebex.unily.offline.db.DownloadState
import com.valnebex.unily.offline.db.OfflineEntity
import io.reactivex.schedulers.Schedulers
import logging.Logger

/**
 * Downloads the zipped content of the stored offline items and unzips it into the files dir,
 * moving each item's state MISSING or OUT_OF_DATE -> DOWNLOADING -> DOWNLOADED, or ERRORED.
 */
class OfflineDownloader(
    private val dao: OfflineContentDao,
    private val api: OfflineApi,
    private val storage: OfflineContentStorage
) {
    /** Blocking: downloads every undeleted item whose content is missing or out of date. */
    fun downloadPending() {
        // blockingFirst takes one snapshot of the list, so items added during the run wait for the
        // next run.
        dao.getUndeleted().blockingFirst().filter(storage::needsDownload).forEach(::download)
    }

    private fun download(content: OfflineEntity) {
        val id = content.contentIdentifier
        // Marked before the fetch, so the list shows DOWNLOADING while it runs.
        dao.updateState(DownloadState(id, DownloadStatus.DOWNLOADING)).blockingGet()
        val state = try {
            // use closes the response body whether saving succeeds or throws.
            api.downloadFromUrl(content.resourceUrl).blockingGet().use { storage.saveResponseBody(it, id) }
            DownloadStatus.DOWNLOADED
        } catch (e: Exception) {
            Logger.error(e)
            // No folder is left behind, so the next sync tries this item again.
            storage.deleteContent(id)
            DownloadStatus.ERRORED
        }
        // Written after both outcomes, so a finished attempt never leaves the item DOWNLOADING.
        dao.updateState(DownloadState(id, state)).blockingGet()
    }

    /** Deletes the downloaded content of every stored item, which is MISSING again. */
    fun clearDownloads() {
        // Every stored row counts here, deleted or not, so every item ends MISSING.
        val ids = dao.getAllEntities().subscribeOn(Schedulers.io()).blockingGet().map { it.contentIdentifier }
        ids.forEach(storage::deleteContent)
        // States are reset only after all content is deleted.
        dao.updateState(*ids.map { DownloadState(it, DownloadStatus.MISSING) }.toTypedArray())
            .subscribeOn(Schedulers.io()).blockingGet()
    }
}
