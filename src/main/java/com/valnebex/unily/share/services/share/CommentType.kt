/*
 * Comment kinds; share is the only constant and ShareComment's default type.
 */
package com.valnebex.unily.share.services.share

import androidx.annotation.Keep

@Keep
internal enum class CommentType {
    share
}
