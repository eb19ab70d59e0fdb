package com.valnebex.unily.analytics.webapp

import androidx.annotation.Keep

import com.squareup.moshi.Json

import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import java.util.UUID

/**
 * Analytics event. The event id is serialized as "correlationId".
 */
@Keep
data class AnalyticsEvent(
    @Json(name = "correlationId")
    val uuid: String,
    val eventTarget: String,
    val eventType: String,
    val eventTargetId: Int? = null,
    val eventDateUtc: String,
    val eventDateOffset: String,
    val overrideEventDate: String = "true",
    @Json(name = "CustomEventData")
    val customEventData: CustomEventData? = null,
    val dwelltime: Int? = null
) {
    // Stamps the event with a random id, the current UTC time and the local offset without its "+" sign.
    constructor(
        eventTarget: String,
        eventType: String,
        eventTargetId: Int? = null,
        data: CustomEventData? = null,
        dwelltime: Int? = null
    ) : this(
        UUID.randomUUID().toString(),

        eventTarget,
        eventType,
        eventTargetId,
        ZonedDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ISO_DATE_TIME),
        ZonedDateTime.now().format(DateTimeFormatter.ofPattern("xxx")).replace("+", ""),
        customEventData = data,
        dwelltime = dwelltime
    )
}
