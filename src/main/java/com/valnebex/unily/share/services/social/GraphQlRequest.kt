/*
 * Request body pairing a query string with an optional list of variables.
 */
package com.valnebex.unily.share.services.social

import androidx.annotation.Keep

@Keep
data class GraphQlRequest(
    val query: String,
    val variables: List<String>?
)
