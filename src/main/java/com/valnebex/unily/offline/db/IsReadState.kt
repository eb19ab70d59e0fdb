/*
 * Pairs a content identifier with a flag saying whether it was read.
 */
package com.valnebex.unily.offline.db

import androidx.annotation.Keep

@Keep
data class IsReadState(
    val contentIdentifier: String,
    val read: Boolean
)
