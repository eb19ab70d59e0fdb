/*
 * Runs the offline content DAO against an in-memory database and checks inserts, column updates,
 * lookups, the live undeleted query and deletes. Each query returns an RxJava stream. The get
 * extension and the blockingGet calls move the work to the IO scheduler and block the test thread
 * for the result. JUnit makes a new instance per test, so each test opens a fresh database, which
 * close shuts after that test.
 */
package app.offline.store

import org.robolectric.RuntimeEnvironment
import com.valnebex.unily.offline.db.DownloadState
import com.valnebex.unily.offline.db.IsDeletedState
import com.valnebex.unily.offline.db.IsReadState
import com.valnebex.unily.offline.db.OfflineEntitiesDatabase
import com.valnebex.unily.offline.db.OfflineReadingContent
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The DAO's queries against the hand-written database, in memory. */
@RunWith(RobolectricTestRunner::class)
class OfflineContentDaoTest {
    private val db = OfflineEntitiesDatabase.create(RuntimeEnvironment.getApplication(), true)
    private val dao = db.offlineItemDao()

    /**
     * Only the identifier, title and last update value vary between rows. Every other column is
     * fixed, so an update's effect can be told apart.
     */
    private fun content(id: String, title: String = "Title $id", updated: String? = "2024-01-01") =
        OfflineReadingContent(id, 1, title, "Description", null, "offline/$id.zip", "2030-01-01", "Team", "2024-01-01", updated)

    // Room refuses queries on the main thread, which is the test's thread under Robolectric.
    private fun <T : Any> io.reactivex.Single<T>.get(): T = subscribeOn(Schedulers.io()).blockingGet()

    @After
    fun close() = db.close()

    @Test
    fun insertTakesTheDefaultsAndIgnoresKnownItems() {
        // insertContents returns one row id per item, in insert order: here 1 for a and 2 for b.
        assertEquals(listOf(1L, 2L), dao.insertContents(content("a"), content("b")).get())
        // A repeated identifier is ignored rather than replacing the row. It reports -1, and the
        // stored title stays the first one.
        assertEquals(listOf(-1L), dao.insertContents(content("a", title = "Changed")).get())

        val a = dao.getAllEntities().get().first { it.contentIdentifier == "a" }
        assertEquals("Title a", a.title)
        // Columns the constructor does not set take their defaults: state MISSING, read false and
        // deleted false.
        assertEquals(DownloadStatus.MISSING, a.state)
        assertFalse(a.read)
        assertFalse(a.deleted)
    }

    @Test
    fun updatesChangeOnlyTheirColumns() {
        dao.insertContents(content("a"), content("b")).get()
        // Each update returns the number of rows it changed: 1 for a known identifier, 0 for an
        // unknown one.
        assertEquals(1, dao.updateRead(IsReadState("a", true)).get())
        assertEquals(1, dao.updateState(DownloadState("a", DownloadStatus.DOWNLOADED)).get())
        // updateContents rewrites the title and the last update date, but must keep the read flag
        // and the state set by the two narrower updates above.
        assertEquals(1, dao.updateContents(content("a", title = "New title", updated = "2024-02-01")).get())
        assertEquals(0, dao.updateRead(IsReadState("unknown", true)).get())

        val a = dao.getByContentIdentifier("a").subscribeOn(Schedulers.io()).blockingGet()!!
        assertEquals("New title", a.title)
        assertEquals("2024-02-01", a.contentLastUpdateDate)
        assertTrue(a.read)
        assertEquals(DownloadStatus.DOWNLOADED, a.state)
        // An unknown identifier yields null rather than an error.
        assertNull(dao.getByContentIdentifier("unknown").subscribeOn(Schedulers.io()).blockingGet())
    }

    @Test
    fun undeletedFollowsTheTableAndDeletesRemoveRows() {
        dao.insertContents(content("a"), content("b"), content("c")).get()
        // test() subscribes and records every list the query emits. The query emits again after
        // each change to the table, so the latest value tracks the updates.
        val undeleted = dao.getUndeleted().map { list -> list.map { it.contentIdentifier }.sorted() }.test()
        fun awaitLast(expected: List<String>) {
            // Emissions arrive on another thread, so the helper polls every 20 ms for up to 5
            // seconds until the last recorded list matches, then asserts it.
            val end = System.currentTimeMillis() + 5000
            while (undeleted.values().lastOrNull() != expected && System.currentTimeMillis() < end) Thread.sleep(20)
            assertEquals(expected, undeleted.values().lastOrNull())
        }
        awaitLast(listOf("a", "b", "c"))

        // Flagging b as deleted hides it from the undeleted query but keeps its row.
        dao.updateDeleted(IsDeletedState("b", true)).get()
        // Only c exists among the two ids, so one row is removed and the unknown id is ignored.
        assertEquals(1, dao.deleteByIds(listOf("c", "unknown")).get())
        awaitLast(listOf("a"))
        // The full table still holds b, which is only flagged, while c is gone.
        assertEquals(listOf("a", "b"), dao.getAllEntities().get().map { it.contentIdentifier }.sorted())

        // clear removes the two remaining rows, a and b, and returns that count.
        assertEquals(2, dao.clear().get())
        awaitLast(emptyList())
        undeleted.dispose()
    }
}
