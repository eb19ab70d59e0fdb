/*
 * Pairs a unique id with its mention text; ShareComment carries a list.
 */
package com.valnebex.unily.share.services.share

import androidx.annotation.Keep

@Keep
internal data class Mention(
    val uniqueId: String,
    val text: String
)
