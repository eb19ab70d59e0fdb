/*
 * Holds the list of offline reading content items returned by a manifest.
 */
package com.valnebex.unily.offline.db

import androidx.annotation.Keep

@Keep
data class ManifestResponse(
    val offlineReadingContent: List<OfflineReadingContent>
)
