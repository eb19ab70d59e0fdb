/*
 * Checks that rows written to the analytics DAO come back whole from getAll. One row is inserted
 * directly and one is written through Analytics.logEvent, and both calls run on a single-thread
 * scheduler.
 */
package com.valnebex.unily.analytics.webapp

import analytics.Analytics
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AnalyticsEventDatabaseTest {
    private val dao = AnalyticsEventDatabase.getInstance(RuntimeEnvironment.getApplication(), true).analyticsDao()

    @Test
    fun eventsAreStoredAndReadBackWhole() {
        val full = AnalyticsEvent("offline", "read", 7, CustomEventData("false", listOf(3, 5)), 40)
        dao.insert(full).subscribeOn(Schedulers.single()).blockingGet()
        // logEvent is expected to store the event's name as eventType. It also joins the map's
        // entries into an ampersand-separated key=value string in insertion order, as the
        // eventTarget assertion below spells out.
        Analytics(dao, Schedulers.single()).logEvent(
            Analytics.AnalyticsEvent.PUSH_REGISTER_FAIL, mapOf("route" to "fcm", "isServerError" to "true"))

        val stored = dao.getAll().subscribeOn(Schedulers.single()).blockingGet()

        assertEquals(full, stored.first { it.uuid == full.uuid })
        // single fails unless exactly one stored row has a uuid other than the directly inserted
        // one. Any leftover row from elsewhere would break this check.
        val logged = stored.single { it.uuid != full.uuid }
        assertEquals("PUSH_REGISTER_FAIL", logged.eventType)
        assertEquals("route=fcm&isServerError=true", logged.eventTarget)
    }
}
