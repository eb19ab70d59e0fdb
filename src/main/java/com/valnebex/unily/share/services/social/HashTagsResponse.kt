/*
 * Nests HashtagsByName inside a ByNameResponse under the hashtags property.
 */
package com.valnebex.unily.share.services.social

import androidx.annotation.Keep

@Keep
data class HashTagsResponse(
    val hashtags: ByNameResponse<HashtagsByName>
)
