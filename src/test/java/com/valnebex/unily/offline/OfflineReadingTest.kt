/*
 * Drives offline-content sync end to end against a StandInServer. onSyncRequested starts
 * WorkManager work, awaitWork pumps the main looper until no work is pending, and the assertions
 * then read DAO entities and files located through OfflineContentStorage. Before each test, the
 * user-1 session is saved, a fresh server is started and the device is marked connected. The tests
 * cover storing the manifest, erroring and retrying a failed item, dropping items the manifest no
 * longer lists, syncing again after logout, and the list screen's swipe, tap and long-press
 * removal.
 */
package com.valnebex.unily.offline

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import app.offline.OfflineCallback
import app.offline.OfflineContentStorage
import app.offline.store.DownloadStatus
import app.offline.store.OfflineContentDao
import com.valnebex.unily.ClientConfigApi
import com.valnebex.unily.Device
import com.valnebex.unily.R
import com.valnebex.unily.UserInfo
import com.valnebex.unily.UserSessionStore
import com.valnebex.unily.WebScreenActivity
import com.valnebex.unily.offline.db.DownloadState
import com.valnebex.unily.offline.db.OfflineEntity
import com.valnebex.unily.offline.db.OfflineReadingContent
import com.valnebex.unily.offline.ui.list.OfflineItemListActivity
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import java.io.File

/** The sync through WorkManager's real workers, and the list screen. */
@RunWith(RobolectricTestRunner::class)
class OfflineReadingTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The DI container is taken from the application, so the DAO, the storage and the session
     * store are the same instances the workers and screens use.
     */
    private val injector = (app as DIAware).di.direct
    private lateinit var server: StandInServer
    private val dao = injector.instance<OfflineContentDao>()
    private val storage = injector.instance<OfflineContentStorage>()

    @Before
    fun signInOnAConnectedDevice() {
        injector.instance<UserSessionStore>().saveUserInfo(
            UserInfo("ann", "en", "ann@example.com", false, false, "k", "", "s1", "user-1"))
        // A new server is started for each test and closed in @After, so failures injected with
        // failWith never outlive one test.
        server = StandInServer.start().pointAppHere()
        Device.connect(app)
    }

    @After
    fun stopServer() = server.close()

    /**
     * Polls every 20 ms for up to 20 seconds. If the condition is still false when time runs out,
     * check throws an IllegalStateException naming what was awaited.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            // Idling the main looper before each check runs posted callbacks and observer updates.
            // A condition that is already met therefore returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /**
     * The wait ends only when no work is ENQUEUED, RUNNING or BLOCKED. Succeeded, failed and
     * cancelled work don't count, so a failed download still ends the wait.
     */
    private fun awaitWork() = waitFor("work") {
        WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(
            WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING, WorkInfo.State.BLOCKED)).get().isEmpty()
    }

    /**
     * Keyed by contentIdentifier. If two rows ever shared an identifier, associateBy would keep
     * the last one.
     */
    private fun entities(): Map<String, OfflineEntity> =
        dao.getAllEntities().subscribeOn(Schedulers.io()).blockingGet().associateBy { it.contentIdentifier }

    private fun sync() {
        injector.instance<OfflineCallback>().onSyncRequested()
        awaitWork()
    }

    @Test
    fun syncStoresTheManifestAndDownloadsEachItem() {
        sync()

        val stored = entities()
        assertEquals(setOf("welcome-guide", "safety-policy"), stored.keys)
        assertEquals("Welcome guide", stored.getValue("welcome-guide").title)
        stored.values.forEach { assertEquals(DownloadStatus.DOWNLOADED, it.state) }
        assertTrue(storage.indexFile("safety-policy").readText().contains("Wear a badge"))
        // Files other than the index sit beside it in the same directory, such as the stylesheet
        // checked here.
        assertTrue(File(storage.indexFile("welcome-guide").parentFile, "css/guide.css").readText().contains("font-family"))
    }

    @Test
    fun failedZipIsErroredOutOfDateContentAndRetriesDownloadAgainAndDroppedItemsGo() {
        // Seeds a stale copy of a manifest item and a copy of an item the manifest doesn't list.
        // Both are marked DOWNLOADED and given "old copy" on disk, so the sync has to replace the
        // first and delete the second.
        val old = OfflineReadingContent("welcome-guide", 101, "Welcome guide", "Your first week", null,
            "offline/content/welcome-guide.zip", "2030-12-31", "People team", "2024-03-01", "2023-01-01")
        val dropped = old.copy(contentIdentifier = "dropped")
        dao.insertContents(old, dropped).subscribeOn(Schedulers.io()).blockingGet()
        dao.updateState(DownloadState("welcome-guide", DownloadStatus.DOWNLOADED), DownloadState("dropped", DownloadStatus.DOWNLOADED))
            .subscribeOn(Schedulers.io()).blockingGet()
        File(app.filesDir, "offline").mkdir()
        storage.indexFile("welcome-guide").writeText("old copy")
        storage.indexFile("dropped").writeText("old copy")
        // Makes the server answer 500 for safety-policy's content, so that item's download fails
        // while welcome-guide's succeeds.
        server.failWith("/offline/content/safety-policy", 500)

        sync()

        var stored = entities()
        assertEquals(setOf("welcome-guide", "safety-policy"), stored.keys)
        // The item missing from the manifest loses both its row and its files.
        assertFalse(File(app.filesDir, "offline/dropped").exists())
        assertEquals(DownloadStatus.DOWNLOADED, stored.getValue("welcome-guide").state)
        // The stale "old copy" has been overwritten by the server's content.
        assertTrue(storage.indexFile("welcome-guide").readText().contains("Your first week"))
        assertEquals(DownloadStatus.ERRORED, stored.getValue("safety-policy").state)

        // The second sync retries the ERRORED item and leaves it DOWNLOADED once the server
        // answers normally.
        server.clearFailures()
        sync()
        stored = entities()
        assertEquals(DownloadStatus.DOWNLOADED, stored.getValue("safety-policy").state)
        assertTrue(storage.indexFile("safety-policy").exists())
    }

    @Test
    fun itemSyncedAgainAfterTheLogoutLinkDownloads() {
        sync()
        val store = injector.instance<UserSessionStore>()
        // Stores the client configuration fetched for code ABC123 before the web screen is built.
        store.saveClientConfiguration(injector.instance<ClientConfigApi>().getClientConfiguration("ABC123").blockingGet())
        val screen = Robolectric.buildActivity(WebScreenActivity::class.java).setup().get()
        // true means the app, not the WebView, handles the logout link.
        assertTrue(screen.shouldOverrideUrl("https://intranet.example.com/surface/logout"))

        // A new session for the same user. The next sync must download welcome-guide again rather
        // than treat it as already present.
        store.saveUserInfo(UserInfo("ann", "en", "ann@example.com", false, false, "k", "", "s2", "user-1"))
        sync()
        assertEquals(DownloadStatus.DOWNLOADED, entities().getValue("welcome-guide").state)
        assertTrue(storage.indexFile("welcome-guide").readText().contains("Your first week"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun listShowsItemsOpensToggleReadAndRemoves() {
        val activity = Robolectric.buildActivity(OfflineItemListActivity::class.java,
            OfflineItemListActivity.newIntent(app, true)).setup().get()
        // No sync() call precedes this, so the items shown come from work started by opening the
        // screen.
        awaitWork()
        val refresh = activity.findViewById<ViewGroup>(R.id.swipeRefresh)
        // single fails unless the swipe-refresh layout has exactly one RecyclerView child.
        val list = (0 until refresh.childCount).map(refresh::getChildAt).filterIsInstance<RecyclerView>().single()
        // Searches only attached children, so it returns null for rows not yet bound or scrolled
        // off.
        fun row(title: String) = (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.offlineTitle).text == title }
        // Waiting for the second image to become visible signals that the row has been fully
        // bound.
        waitFor("rows") { row("Safety policy")?.findViewById<View>(R.id.linearSecondImage)?.visibility == View.VISIBLE }

        val safety = row("Safety policy")!!
        assertEquals("Site safety rules", safety.findViewById<TextView>(R.id.offlineIndicator).text)
        assertEquals("Facilities", safety.findViewById<TextView>(R.id.offlineAction).text)
        // Unread items have bold titles.
        assertEquals(Typeface.DEFAULT_BOLD, safety.findViewById<TextView>(R.id.offlineTitle).typeface)

        // Swiping toggles read: the title is no longer bold.
        val swipe = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
            .get(list.getItemDecorationAt(0)) as ItemTouchHelper.Callback
        // A left swipe uncovers the row's right end: the swipe colour with the icon inset in it.
        val drawn = Bitmap.createBitmap(list.width, list.height, Bitmap.Config.ARGB_8888)
        // dX of minus half the row width draws a left swipe halfway across into the bitmap,
        // without moving the row.
        swipe.onChildDraw(Canvas(drawn), list, list.getChildViewHolder(safety), -safety.width / 2f, 0f, ItemTouchHelper.ACTION_STATE_SWIPE, true)
        // The vertical centre of the row: for top 0 and bottom 100 it is 50.
        val middle = (safety.top + safety.bottom) / 2
        val icon = ContextCompat.getDrawable(app, R.drawable.swipe_icon_unread)!!
        // The row's last pixel column shows only the swipe background colour.
        assertEquals(app.getColor(R.color.swipeBackground), drawn.getPixel(safety.right - 1, middle))
        // The icon is inset from the right edge by half the leftover height. For a 100-pixel row
        // and a 24×24 icon, that inset is 38, so the icon's centre is at right − 38 − 12 = right −
        // 50.
        assertEquals((icon as BitmapDrawable).bitmap.getPixel(0, 0),
            drawn.getPixel(safety.right - (safety.height - icon.intrinsicHeight) / 2 - icon.intrinsicWidth / 2, middle))
        // A left swipe flips the read flag. The wait below sees it through the title's plain
        // typeface, and the row in the database is checked after that.
        swipe.onSwiped(list.getChildViewHolder(safety), ItemTouchHelper.LEFT)
        waitFor("read") { row("Safety policy")!!.findViewById<TextView>(R.id.offlineTitle).typeface == Typeface.DEFAULT }
        assertTrue(entities().getValue("safety-policy").read)

        // Tapping opens the offline copy.
        row("Welcome guide")!!.performClick()
        // Tapping a row starts WebScreenActivity with the file URI of that item's index file.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(WebScreenActivity::class.java.name, opened.component!!.className)
        assertEquals(Uri.fromFile(storage.indexFile("welcome-guide")), opened.data)
        assertTrue(File(opened.data!!.path!!).readText().contains("Welcome guide"))

        // Removing deletes it on the server, then its files and its row.
        row("Welcome guide")!!.performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming removes the row first. awaitWork then lets the deletion work finish before
        // its files and the server call are checked.
        waitFor("removal") { !entities().containsKey("welcome-guide") }
        awaitWork()
        assertFalse(File(app.filesDir, "offline/welcome-guide").exists())
        // Exactly one DELETE reaches the path for user-1, the id saved in the session before the
        // test.
        assertEquals(1, server.received("/api/v1/offline-content/user-1/welcome-guide").count { it.method == "DELETE" })
        // The list drops the row after the database change.
        waitFor("row gone") { row("Welcome guide") == null }
    }
}
