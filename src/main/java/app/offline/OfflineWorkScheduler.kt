package app.offline

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import com.valnebex.unily.offline.tasks.DeleteContentTask
import com.valnebex.unily.offline.tasks.ManifestDownloadtask
import com.valnebex.unily.offline.tasks.QueueOfflineContentDownloadTask
import java.util.concurrent.TimeUnit

/*
 * Performs the offline background work through WorkManager, so the
 * tasks wait for a connected network and are retried with a backoff.
 *
 * onSyncRequested downloads the manifest and then triggers the
 * subsequent offline content downloads as a fire and forget request.
 */
class OfflineWorkScheduler(private val context: Context) : OfflineCallback {
    override fun onSyncRequested() {
        WorkManager.getInstance(context).apply {
            // REPLACE cancels any pending "Manifest Download" chain, so repeated sync requests run
            // once rather than stacking up.
            beginUniqueWork("Manifest Download", ExistingWorkPolicy.REPLACE,
                OneTimeWorkRequestBuilder<ManifestDownloadtask>()
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10_000, TimeUnit.MILLISECONDS)
                    .setConstraints(Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build())
                    .build())
                .then(OneTimeWorkRequestBuilder<QueueOfflineContentDownloadTask>()
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 10_000, TimeUnit.MILLISECONDS)
                    .setConstraints(Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build())
                    .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                    .build())
                .enqueue()
        }
    }

    /*
     * Explicitly delete an offline content item. This is
     * carried out as background work.
     */
    override fun onContentRemoved(contentId: String) {
        WorkManager.getInstance(context).apply {
            // This is not unique work, so each removal is queued separately, even for the same
            // contentId.
            enqueue(OneTimeWorkRequestBuilder<DeleteContentTask>()
                .setInputData(DeleteContentTask.configureData(contentId))
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10_000, TimeUnit.MILLISECONDS)
                    .setConstraints(Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build())
                    .build())
        }
    }
}
