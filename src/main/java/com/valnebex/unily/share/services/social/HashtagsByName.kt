/*
 * Holds the list of Hashtag records under the data property.
 */
package com.valnebex.unily.share.services.social

import androidx.annotation.Keep

@Keep
data class HashtagsByName(
    val data: List<Hashtag>
)
