/*
 * Pairs a content identifier with its download status from the offline store.
 */
package com.valnebex.unily.offline.db

import androidx.annotation.Keep
import app.offline.store.DownloadStatus

@Keep
data class DownloadState(
    val contentIdentifier: String,
    val state: DownloadStatus
)
