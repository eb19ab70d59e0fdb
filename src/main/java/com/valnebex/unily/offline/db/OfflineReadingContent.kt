/*
 * Describes one content item read from JSON by Moshi, with the fields OfflineEntity shares.
 */
package com.valnebex.unily.offline.db

import com.squareup.moshi.Json
import androidx.annotation.Keep

@Keep
data class OfflineReadingContent(

    val contentIdentifier: String,
    @Json(name = "id")
    val instanceId: Int,
    val title: String,
    val description: String,
    val thumbnailUrl: String?,
    val resourceUrl: String,
    val expiryDate: String,
    val scheduledBy: String,
    val dateAdded: String,
    val contentLastUpdateDate: String?
)
