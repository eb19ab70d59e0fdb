/*
 * WorkManager worker that deletes one offline item by id. It gets its services from the
 * application's DI container, and configureData builds the input it reads. The user id comes from
 * the stored session.
 */
package com.valnebex.unily.offline.tasks

import android.content.Context
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.offline.OfflineContentStorage
import app.offline.api.OfflineApi
import app.offline.store.OfflineContentDao
import com.valnebex.unily.UserSessionStore
import logging.Logger
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance

/**
 * Removes one offline item: first from the user's offline content on the server, then its files
 * and its row. A failed server call is retried.
 */
class DeleteContentTask(context: Context, params: WorkerParameters) : Worker(context, params) {
    private val injector = (context.applicationContext as DIAware).di.direct

    override fun doWork(): Result {
        // A missing id or a signed-out user fails the work for good, because a retry would find
        // the same input.
        val contentId = inputData.getString(CONTENT_ID) ?: return Result.failure()
        val userId = injector.instance<UserSessionStore>().loadUserInfo()?.userId ?: return Result.failure()
        return try {
            val response = injector.instance<OfflineApi>().deleteContent(userId, contentId).blockingGet()
            // Only the status is used, so the body is closed right away.
            response.body()?.close()
            // Files and row stay until the server accepts the delete, so a retried run can still
            // send the same id.
            if (!response.isSuccessful) return Result.retry()
            injector.instance<OfflineContentStorage>().deleteContent(contentId)
            injector.instance<OfflineContentDao>().deleteByIds(listOf(contentId)).blockingGet()
            Result.success()
        } catch (e: Exception) {
            Logger.error(e)
            Result.retry()
        }
    }

    companion object {
        private const val CONTENT_ID = "contentId"

        fun configureData(contentId: String): Data = Data.Builder().putString(CONTENT_ID, contentId).build()
    }
}
