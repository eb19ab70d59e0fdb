/*
 * Worker that brings the local offline table in line with the server's manifest for the signed-in
 * user. It snapshots the stored rows, writes the manifest items, compares the snapshot with the
 * manifest to mark stale downloads, and finally removes ids the manifest dropped. It uses the
 * DAO's blocking calls in that order.
 */
package com.valnebex.unily.offline.tasks

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.offline.OfflineContentStorage
import app.offline.api.OfflineApi
import app.offline.store.DownloadStatus
import app.offline.store.OfflineContentDao
import com.valnebex.unily.UserSessionStore
import com.valnebex.unily.offline.db.DownloadState
import logging.Logger
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance

/**
 * Fetches the signed-in user's offline manifest and stores its items: new ones as MISSING, known
 * ones with their new details, DOWNLOADED ones updated since as OUT_OF_DATE; items no longer in
 * the manifest are deleted with their content.
 */
class ManifestDownloadtask(context: Context, params: WorkerParameters) : Worker(context, params) {
    private val injector = (context.applicationContext as DIAware).di.direct

    override fun doWork(): Result {
        val userId = injector.instance<UserSessionStore>().loadUserInfo()?.userId ?: return Result.failure()
        val dao = injector.instance<OfflineContentDao>()
        val storage = injector.instance<OfflineContentStorage>()
        return try {
            val contents = injector.instance<OfflineApi>().fetchManifest(userId).blockingGet().offlineReadingContent
            // The snapshot is taken before any write, because the stale check below needs each
            // row's old state and contentLastUpdateDate, which the updates overwrite.
            val stored = dao.getAllEntities().blockingGet().associateBy { it.contentIdentifier }
            dao.insertContents(*contents.toTypedArray()).blockingGet()
            dao.updateContents(*contents.toTypedArray()).blockingGet()
            val outOfDate = contents.filter { content ->
                stored[content.contentIdentifier]?.let {
                    // Example: a stored row that is DOWNLOADED with date A, and a manifest date B,
                    // becomes OUT_OF_DATE. A row that is not DOWNLOADED, or a manifest id with no
                    // stored row, gives false.
                    it.state == DownloadStatus.DOWNLOADED && it.contentLastUpdateDate != content.contentLastUpdateDate
                } ?: false
            }
            dao.updateState(*outOfDate.map { DownloadState(it.contentIdentifier, DownloadStatus.OUT_OF_DATE) }
                .toTypedArray()).blockingGet()
            // Example: stored ids {a, b, c} and manifest ids {b, c, d} give removed = {a}. d is
            // new and was handled by the insert.
            val removed = stored.keys - contents.map { it.contentIdentifier }.toSet()
            // The files go first, then the rows, in one call for all removed ids.
            removed.forEach(storage::deleteContent)
            dao.deleteByIds(removed.toList()).blockingGet()
            Result.success()
        } catch (e: Exception) {
            Logger.error(e)
            // A failure at any step retries the whole sync; writes already made stay.
            Result.retry()
        }
    }
}
