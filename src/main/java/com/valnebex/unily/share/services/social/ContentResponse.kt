/*
 * Nests a ChannelsResponse inside ByQueryText under the content property.
 */
package com.valnebex.unily.share.services.social

import androidx.annotation.Keep

@Keep
data class ContentResponse(
    val content: ByQueryText<ChannelsResponse>
)
