/*
 * Exercises the share flow against a StandInServer: launching from ACTION_SEND, mention and
 * hashtag suggestions on the compose screen, channel search with a debounce, and image
 * attachments. The posts the server receives are read back through SocialRoutes. Helpers build
 * ComposeActivity from an IntentFactory intent and find the data binding of the content view's
 * first child. Choosing a channel happens through a faked activity result and must precede a real
 * post, because the first Post tap only opens the channel picker. Failures are injected with
 * failWith and then cleared, to check that a failed post keeps the screen open and a second tap
 * posts once.
 */
package com.valnebex.unily.share

import android.app.Activity
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.ListPopupWindow
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import app.compose.ShareComposeViewModel
import app.image.CompatibleImage
import app.image.ConvertedImage
import app.image.IncompatibleImage
import app.layout.binding.ListScreenBinding
import app.layout.binding.ShareComposeBinding
import channels.Channel
import com.valnebex.unily.App
import com.valnebex.unily.ClientCodeActivity
import com.valnebex.unily.ClientConfiguration
import com.valnebex.unily.Device
import com.valnebex.unily.IntentFactory
import com.valnebex.unily.UserInfo
import com.valnebex.unily.UserSessionStore
import com.valnebex.unily.ViewIds
import com.valnebex.unily.share.activities.channels.ChannelSelectActivity
import com.valnebex.unily.share.activities.compose.ComposeActivity
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import span.MentionSpan
import standin.SocialRoutes
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareScreensTest {
    private val di = (RuntimeEnvironment.getApplication() as App).di
    private val server = StandInServer.start().pointAppHere()

    @After
    fun stopServer() = server.close()

    /**
     * Checks the condition before idling, then idles the main looper and sleeps 10 ms between
     * checks. The assertion fails with "timed out" after 10 seconds.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * The binding belongs to the layout set as the activity's content view. !! throws if that view
     * has no binding.
     */
    private fun <T : ViewDataBinding> bindingOf(activity: Activity): T =
        DataBindingUtil.findBinding(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!

    /**
     * The intent carries the news/42 link, which the posted comment's attachment is expected to
     * contain.
     */
    private fun startCompose(): Pair<ComposeActivity, ShareComposeBinding> {
        val config = ClientConfiguration("https://intranet.example.com/", null, "", null, "", null, null, null, null)
        val intent = di.direct.instance<IntentFactory>().newIntentForConfiguration(config, Uri.parse("https://intranet.example.com/news/42"))
        val activity = Robolectric.buildActivity(ComposeActivity::class.java, intent).setup().get()
        return activity to bindingOf(activity)
    }

    /**
     * first throws NoSuchElementException if the toolbar has no touchable TextView reading "Post".
     */
    private fun post(activity: Activity, binding: ShareComposeBinding) =
        binding.toolbar.touchables.first { it is TextView && it.text == "Post" }.performClick()

    /**
     * The first Post tap, with no channel chosen, must open ChannelSelectActivity for a result.
     * Feeding back RESULT_OK with channel 1102 then shows "General", and its unique id becomes
     * contentUniqueId in the comment.
     */
    private fun chooseChannel(activity: Activity, binding: ShareComposeBinding) {
        post(activity, binding)
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ChannelSelectActivity::class.java.name, request.intent.component!!.className)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().putExtra(ChannelSelectActivity.EXTRA_CHANNEL, Channel(1102, "General", null, "c1a0f7e2-0002")))
        assertEquals("General", binding.nameText.text.toString())
    }

    @Test
    fun textSharedFromAnotherAppOpensTheShareScreenOnlyForAStoredClientAndPostsItAsTheLink() {
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://example.org/a")
        // Each call launches the share intent again and returns the activity it started.
        fun next() = shadowOf(Device.launch(RuntimeEnvironment.getApplication(), share)).nextStartedActivity

        // With no stored client configuration, the share goes to ClientCodeActivity. After the
        // configuration is saved, it goes to ComposeActivity.
        assertEquals(ClientCodeActivity::class.java.name, next().component!!.className)
        di.direct.instance<UserSessionStore>().saveClientConfiguration(
            ClientConfiguration("https://intranet.example.com/", null, "", null, "", null, null, null, null))
        val compose = next()
        assertEquals(ComposeActivity::class.java.name, compose.component!!.className)
        val activity = Robolectric.buildActivity(ComposeActivity::class.java, compose).setup().get()
        val binding = bindingOf<ShareComposeBinding>(activity)
        chooseChannel(activity, binding)
        post(activity, binding)
        await { activity.isFinishing }
        // Shared text is posted as a link attachment, not as the comment's text.
        assertEquals("{\"content\":\"https://example.org/a\",\"type\":\"link\"}", SocialRoutes.posts(server).single().comment["attachment"].toString())
    }

    @Test
    fun composeOffersUsersAndHashtagsMakesAMentionAndPostsTheComment() {
        // The key saved here, "me-key", is expected as authorUniqueId in the posted comment.
        di.direct.instance<UserSessionStore>().saveUserInfo(UserInfo("me", "en", "me@example.com", false, false, "me-key", "", "s", "7"))
        val (activity, binding) = startCompose()
        val edit = binding.shareEdit
        edit.requestFocus()
        // Moving the cursor to the end of "@an" starts a user search, and the server offers two
        // matches.
        edit.setText("Hi @an")
        edit.setSelection(edit.length())
        await { edit.adapter.count == 2 }
        assertEquals(listOf("@Anna Kowalski", "@Andrew Mensah"), List(2) { edit.adapter.getItem(it).toString() })
        edit.showDropDown()
        shadowOf(Looper.getMainLooper()).idle()
        (AutoCompleteTextView::class.java.getDeclaredField("mPopup").apply { isAccessible = true }.get(edit) as ListPopupWindow).performItemClick(0)
        // Choosing a suggestion replaces the typed fragment with the full name plus a trailing
        // space and attaches a MentionSpan that holds the user.
        assertEquals("Hi @Anna Kowalski ", edit.text.toString())
        assertEquals("Anna Kowalski", edit.text.getSpans(0, edit.length(), MentionSpan::class.java).single().getMention()!!.user.displayName)

        // A hashtag fragment brings five suggestions. None is chosen, so "#t" is posted as typed.
        edit.append("#t")
        await { edit.adapter.count == 5 }
        assertEquals(listOf("#teamwork", "#townhall", "#training", "#tech", "#thanks"), List(5) { edit.adapter.getItem(it).toString() })

        chooseChannel(activity, binding)
        // While the comments endpoint answers 500, a post shows a toast containing "500" and
        // leaves the screen open.
        server.failWith("/api/v1/social/comments", 500)
        post(activity, binding)
        await { ShadowToast.getTextOfLatestToast()?.contains("500") == true }
        assertFalse(activity.isFinishing)

        server.clearFailures()
        post(activity, binding)
        await { activity.isFinishing }
        // single confirms the failed attempt recorded no post and the retry recorded exactly one.
        val comment = SocialRoutes.posts(server).single().comment
        assertEquals("Hi @Anna Kowalski #t", comment["text"].asString)
        assertEquals("me-key", comment["authorUniqueId"].asString)
        assertEquals("c1a0f7e2-0002", comment["contentUniqueId"].asString)
        assertEquals("{\"content\":\"https://intranet.example.com/news/42\",\"type\":\"link\"}", comment["attachment"].toString())
        // Each mention is sent with the user's uniqueId and the text as it appears in the comment.
        assertEquals("[{\"uniqueId\":\"u-5e1d-0001\",\"text\":\"@Anna Kowalski\"}]", comment["mentions"].toString())
    }

    @Test
    fun channelListLoadsNarrowsAfterTheDebounceAndReturnsTheChosenChannel() {
        val activity = Robolectric.buildActivity(ChannelSelectActivity::class.java).setup().get()
        val binding = bindingOf<ListScreenBinding>(activity)
        val list = binding.recyclerView
        // Five channels load before any search.
        await { list.adapter!!.itemCount == 5 }

        val search = (0 until binding.toolbar.childCount).map { binding.toolbar.getChildAt(it) }.filterIsInstance<SearchView>().single()
        // "e" is typed, then 100 ms later "eng" restarts the wait. After a further 299 ms, at 399
        // ms, only the initial load has reached graphql. One more millisecond completes 300 ms
        // after "eng" and sends a single search.
        search.setQuery("e", false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        search.setQuery("eng", false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299))
        assertEquals(1, server.received("/api/v1/graphql").size)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        await { list.adapter!!.itemCount == 1 }
        // Only one request carries a title filter, and it holds "eng*", so "e" was never searched.
        assertTrue(server.received("/api/v1/graphql").single { "+title:" in it.bodyText() }.bodyText().contains("+title:eng*"))

        shadowOf(Looper.getMainLooper()).idle()
        // Tapping the single result finishes the activity with RESULT_OK and the chosen Channel as
        // a serializable extra.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val chosen = shadowOf(activity).resultIntent.getSerializableExtra(ChannelSelectActivity.EXTRA_CHANNEL) as Channel
        assertEquals("Engineering Updates", chosen.name)
    }

    @Test
    fun imagesAreClassifiedShownRemovableAndPostedAsPartsWithProgressAlsoAfterAFailedPost() {
        // Three files are served: a PNG, a copy of that PNG named .heic, and a JPEG.
        val dir = File(RuntimeEnvironment.getApplication().filesDir, "picked").apply { mkdirs() }
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        val png = File(dir, "a.png").apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        // Not HEIC inside, but a type the classifier does not accept, in a form the converter can decode.
        File(dir, "b.heic").writeBytes(png.readBytes())
        File(dir, "c.jpg").outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        Robolectric.setupContentProvider(Picked::class.java, "picked")
        val (activity, binding) = startCompose()
        // With the activity's own store and the default key, ViewModelProvider returns the
        // instance the activity already holds.
        val viewModel = ViewModelProvider(activity.viewModelStore, ViewModelProvider.NewInstanceFactory())[ShareComposeViewModel::class.java]

        binding.attachImage.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // The three URIs come back as ClipData, as a multi-select pick would return them.
        val picked = ClipData.newRawUri("", Uri.parse("content://picked/a.png")).apply {
            addItem(ClipData.Item(Uri.parse("content://picked/b.heic")))
            addItem(ClipData.Item(Uri.parse("content://picked/c.jpg")))
        }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().apply { clipData = picked })
        // Images are classified by MIME type: PNG and JPEG are compatible and HEIC is not. The
        // incompatible image is then converted in the background into a ConvertedImage at the same
        // index.
        assertEquals(listOf(CompatibleImage::class, IncompatibleImage::class, CompatibleImage::class), viewModel.images.value!!.map { it::class })
        await { viewModel.images.value!![1] is ConvertedImage }
        assertEquals(3, binding.recyclerView.adapter!!.itemCount)

        // The remove control on the third item drops the JPEG, leaving the PNG and the converted
        // image.
        binding.recyclerView.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(ViewIds.imageItemThird).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, binding.recyclerView.adapter!!.itemCount)

        chooseChannel(activity, binding)
        // With the image upload endpoint failing first, the retry has to send the images again
        // with their progress.
        server.failWith("/api/v1/social/comments/images", 500)
        post(activity, binding)
        await { ShadowToast.getTextOfLatestToast()?.contains("500") == true }
        server.clearFailures()
        post(activity, binding)
        await { activity.isFinishing }
        val images = SocialRoutes.posts(server).single().images
        // Parts are named by index and type. The converted image goes as JPEG, and its first bytes
        // FF D8 are the JPEG start-of-image marker.
        assertEquals(listOf("image-0.png", "image-1.jpeg"), images.map { it.filename })
        // The compatible PNG is sent byte for byte.
        assertTrue(png.readBytes().contentEquals(images[0].data))
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), images[1].data.take(2))
        // Progress ends at 100, and the subtitle shows it as a percentage.
        assertEquals(100, viewModel.progress.value)
        assertEquals("100%", binding.subtitleText.text.toString())
        // Every descriptor opened on the picked files is closed, so none gives its fd.
        assertTrue(Picked.opened.all { runCatching { it.fd }.exceptionOrNull() is IllegalStateException })
    }

    /** Serves the files under files/picked, typed by their extension. */
    class Picked : ContentProvider() {
        override fun onCreate() = true
        /**
         * The MIME type comes from the text after the first dot in the path, so "/a.png" gives
         * image/png. An unknown extension gives null.
         */
        override fun getType(uri: Uri) = mapOf("png" to "image/png", "jpg" to "image/jpeg", "heic" to "image/heic")[uri.path!!.substringAfter('.')]
        /**
         * Maps "/a.png" to files/picked/a.png, read-only, and records every descriptor it opens.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(context!!.filesDir, "picked" + uri.path), ParcelFileDescriptor.MODE_READ_ONLY).also { opened += it }
        /**
         * Query, insert, update and delete are unused here and report nothing.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0

        companion object {
            /**
             * The list lives in the companion and is never cleared, so it gathers descriptors from
             * every use in the same JVM.
             */
            val opened = mutableListOf<ParcelFileDescriptor>()
        }
    }
}
