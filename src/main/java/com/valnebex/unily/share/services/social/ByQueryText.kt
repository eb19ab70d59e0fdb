/*
 * Generic wrapper that holds one typed payload under the byQueryText property.
 */
package com.valnebex.unily.share.services.social

import androidx.annotation.Keep

@Keep
data class ByQueryText<T>(
    val byQueryText: T
)
