package com.valnebex.unily.share.services.share

import androidx.annotation.Keep

/**
 * Keep stops shrinking from renaming the constant, whose name is the serialized value.
 */
@Keep
internal enum class ShareType {
    /**
     * Lower case because the constant name is the serialized value; the attachment is the page
     * the share screen was opened from.
     */
    link
}
