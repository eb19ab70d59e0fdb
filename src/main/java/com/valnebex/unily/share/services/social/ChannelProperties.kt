/*
 * Display fields of a channel; description and postImage may be null.
 */
package com.valnebex.unily.share.services.social

import androidx.annotation.Keep

@Keep
data class ChannelProperties(
    val title: String,
    val description: String?,
    val postImage: ImageUrl?
)
