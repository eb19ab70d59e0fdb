/*
 * Channel record with a numeric id, key, node name and ChannelProperties.
 */
package com.valnebex.unily.share.services.social

import androidx.annotation.Keep

@Keep
data class Channel(
    val id: Int,
    val key: String,
    val nodeName: String,
    val properties: ChannelProperties
)
