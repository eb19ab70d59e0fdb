package analytics

import com.valnebex.unily.analytics.webapp.AnalyticsEvent as StoredEvent
import dao.AnalyticsEventDao
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicReference
import logging.Logger

/**
 * Records the app's events in the analytics store: each is stored with its name as the event
 * type and its parameters ("key=value&...") as the target. Writes run on the given scheduler.
 */
class Analytics(
    private val dao: AnalyticsEventDao,
    private val scheduler: Scheduler = Schedulers.io()
) {
    enum class AnalyticsEvent {
        OPEN_EXTERNAL_URL,
        PUSH_REGISTER_SUCCESS,
        PUSH_REGISTER_FAIL
    }

    fun logEvent(event: AnalyticsEvent, params: Map<String, String>) {
        // Entries are joined in the map's order, so {token=abc, code=2} is stored as
        // "token=abc&code=2". An empty map gives an empty target.
        val target = params.entries.joinToString("&") { "${it.key}=${it.value}" }
        // The insert is not awaited. A failed insert is only logged, so callers never see it.
        dao.insert(StoredEvent(target, event.name))
            .subscribeOn(scheduler)
            .subscribe({}, { Logger.error(it) })
    }

    /**
     * Stored like logEvent, and also logged as a warning.
     */
    fun logFailure(event: AnalyticsEvent, params: Map<String, String>) {
        Logger.warn("$event $params")
        logEvent(event, params)
    }

    companion object {
        /**
         * Set by the App when it starts.
         */
        val instance = AtomicReference<Analytics>()

        fun paramsForToken(token: String) = mapOf("token" to token)
    }
}
