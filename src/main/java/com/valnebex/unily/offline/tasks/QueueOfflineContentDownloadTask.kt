package com.valnebex.unily.offline.tasks

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.valnebex.unily.offline.OfflineDownloader
import logging.Logger
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance

/**
 * Runs after the manifest download: downloads the content of each stored item that lacks it or
 * is out of date. An item that fails is left ERRORED; only a failure of the whole run retries.
 */
class QueueOfflineContentDownloadTask(context: Context, params: WorkerParameters) : Worker(context, params) {
    /**
     * Resolved when the worker is built. The downloader is bound as a provider, so each run gets a
     * new one.
     */
    private val downloader: OfflineDownloader = (context.applicationContext as DIAware).di.direct.instance()

    override fun doWork(): Result = try {
        // Blocks the worker thread. Item downloads catch their own errors, so only a failed state
        // write or list read retries.
        downloader.downloadPending()
        Result.success()
    } catch (e: Exception) {
        Logger.error(e)
        Result.retry()
    }
}
