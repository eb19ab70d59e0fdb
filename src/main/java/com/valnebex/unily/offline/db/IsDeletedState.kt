/*
 * Pairs a content identifier with a flag saying whether it is deleted.
 */
package com.valnebex.unily.offline.db

import androidx.annotation.Keep

@Keep
data class IsDeletedState(
    val contentIdentifier: String,
    val deleted: Boolean
)
