/*
 * Holds the list of Channel records under the data property.
 */
package com.valnebex.unily.share.services.social

import androidx.annotation.Keep

@Keep
data class ChannelsResponse(
    val data: List<Channel>
)
