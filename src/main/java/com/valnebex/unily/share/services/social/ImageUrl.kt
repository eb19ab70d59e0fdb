/*
 * Wraps a single image url string, which may be null.
 */
package com.valnebex.unily.share.services.social

import androidx.annotation.Keep

@Keep
data class ImageUrl(
    val url: String?
)
