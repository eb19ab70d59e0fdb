/*
 * Optional extra fields carried inside an analytics event payload.
 */
package com.valnebex.unily.analytics.webapp

import androidx.annotation.Keep

@Keep
data class CustomEventData(
    val connected: String?,
    val readingListIds: List<Int>? = null
)
