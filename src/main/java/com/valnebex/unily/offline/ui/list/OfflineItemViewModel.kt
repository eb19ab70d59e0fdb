package com.valnebex.unily.offline.ui.list

import app.offline.store.DownloadStatus
import com.valnebex.unily.offline.db.OfflineEntity

/**
 * One row of the offline list: the item's title, its description as subtitle and who scheduled
 * it as detail.
 */
data class OfflineItemViewModel(
    val id: String,
    val title: String,
    val subtitle: String,
    val detail: String,
    val state: DownloadStatus,
    val isRead: Boolean,
    val thumbnailUrl: String?
) {
    /**
     * description becomes subtitle and scheduledBy becomes detail; thumbnailUrl may be null.
     */
    constructor(entity: OfflineEntity) : this(entity.contentIdentifier, entity.title, entity.description,
        entity.scheduledBy, entity.state, entity.read, entity.thumbnailUrl)
}
