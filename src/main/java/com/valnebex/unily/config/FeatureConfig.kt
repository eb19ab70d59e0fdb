/*
 * Holds feature flags read by Moshi from JSON, where a missing or null socialEnabled counts as
 * false.
 */
package com.valnebex.unily.config

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class FeatureConfig(
    @Json(name = "offlineReadingEnabled") val isOfflineReadingEnabled: Boolean,
    @Json(name = "socialEnabled") private val socialEnabled: Boolean?
) {
    val isSocialEnabled: Boolean = socialEnabled ?: false
}
