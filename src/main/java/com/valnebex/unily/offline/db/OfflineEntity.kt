/*
 * Carries one offline content item: the same descriptive fields as OfflineReadingContent, plus
 * local deleted and read flags and a DownloadStatus.
 */
package com.valnebex.unily.offline.db

import app.offline.store.DownloadStatus
import androidx.annotation.Keep

@Keep
data class OfflineEntity(

    val contentIdentifier: String,
    val instanceId: Int,
    val title: String,
    val description: String,
    val resourceUrl: String,
    val expiryDate: String,
    val scheduledBy: String,
    val dateAdded: String,
    val thumbnailUrl: String?,
    val contentLastUpdateDate: String?,
    val deleted:Boolean,
    val read:Boolean ,
    val state: DownloadStatus
)
