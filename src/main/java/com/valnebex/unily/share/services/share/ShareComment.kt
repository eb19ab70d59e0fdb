/*
 * Comment by an author on content, with optional text and attachment, mentions, and type
 * defaulting to share.
 */
package com.valnebex.unily.share.services.share

import androidx.annotation.Keep

@Keep
internal data class ShareComment(
    val text: String?,
    val authorUniqueId: String,
    val contentUniqueId: String,
    val attachment: Attachment?,
    val mentions: List<Mention>,
    val type: CommentType = CommentType.share
)
