/*
 * Attachment content string tagged with its ShareType; ShareComment holds at most one.
 */
package com.valnebex.unily.share.services.share

import androidx.annotation.Keep

@Keep
internal data class Attachment(
    val content: String,
    val type: ShareType
)
