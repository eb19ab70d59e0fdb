/*
 * User record with a string key, a numeric id and a display name.
 */
package com.valnebex.unily.share.services.social

import androidx.annotation.Keep

@Keep
data class User(
    val key: String,
    val id: Int,
    val displayName: String
)
