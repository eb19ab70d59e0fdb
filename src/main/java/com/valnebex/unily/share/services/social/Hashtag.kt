/*
 * Hashtag record with a numeric id, a name and an active flag.
 */
package com.valnebex.unily.share.services.social

import androidx.annotation.Keep

@Keep
data class Hashtag(
    val id: Int,
    val name: String,
    val active: Boolean
)
