/*
 * Generic wrapper that holds one typed payload under the byName property.
 */
package com.valnebex.unily.share.services.social

import androidx.annotation.Keep

@Keep
data class ByNameResponse<T>(
    val byName: T
)
