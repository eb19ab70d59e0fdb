/*
 * Generic envelope holding a typed payload under data; @Keep stops shrinking from renaming it.
 */
package com.valnebex.unily.share.services.social

import androidx.annotation.Keep

@Keep
data class GraphQlResponse<T>(
    val data: T
)
