/*
 * Runs share-compose pieces under Robolectric against the real App: mention and hashtag
 * tokenizing, the grid cell for an incompatible image, two-way data binding and click events of
 * the compose screen, and how an HTTP 503 from the graphql route surfaces through SocialRepository
 * and ChannelRepository.
 */
package app.compose

import android.os.Looper
import android.text.Spanned
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.image.IncompatibleImage
import app.layout.binding.ImageItemBinding
import app.layout.binding.ListScreenBinding
import app.layout.binding.ListScreenBindingImpl
import app.layout.binding.ShareComposeBinding
import app.layout.binding.ShareComposeBindingImpl
import app.social.repository.SocialRepository
import channels.ChannelRepository
import com.squareup.picasso.Picasso
import com.valnebex.unily.App
import com.valnebex.unily.R
import com.valnebex.unily.ViewIds
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import span.MentionSpan
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class ShareRulesTest {
    private val app = RuntimeEnvironment.getApplication() as App

    @Test
    fun tokensStartAtAMarkerAfterWhitespaceAndMentionsAreSpanned() {
        val tokenizer = MentionTokenizer(app.resources)
        // In "hi @an" with the cursor at 6, the token starts at the '@' at index 3; a '#' at index
        // 0 starts one too.
        assertEquals(3, tokenizer.findTokenStart("hi @an", 6))
        assertEquals(0, tokenizer.findTokenStart("#x", 2))
        // In "mail a@b" the '@' follows a letter, so no token starts and the start is the cursor
        // itself, 8.
        assertEquals(8, tokenizer.findTokenStart("mail a@b", 8))
        // From index 1 in "@ann bob" the token ends at the space, index 4.
        assertEquals(4, tokenizer.findTokenEnd("@ann bob", 1))

        val mention = tokenizer.terminateToken("@Ann") as Spanned
        val span = mention.getSpans(0, mention.length, MentionSpan::class.java).single()
        // A space is appended, making "@Ann " five long, and the MentionSpan covers all of it in
        // the mention colour.
        assertEquals(listOf(0, 5), listOf(mention.getSpanStart(span), mention.getSpanEnd(span)))
        assertEquals(app.getColor(R.color.mentionColor), span.foregroundColor)
        val hashtag = tokenizer.terminateToken("#tag")
        assertEquals("#tag ", hashtag.toString())
        // A hashtag gets the space too but comes back as plain text with no span.
        assertTrue(hashtag !is Spanned)
    }

    @Test
    fun anIncompatibleImageCellShowsItsMarkerNotTheLoader() {
        val context = ContextThemeWrapper(app, R.style.AppTheme)
        val grid = ImageGridAdapter(context, { _, _ -> }, {}, {}, Picasso.Builder(app).build())
        grid.setImages(listOf(IncompatibleImage("content://picked/b.heic")))
        val holder = grid.onCreateViewHolder(FrameLayout(context), 0).also { grid.onBindViewHolder(it, 0) }
        val cell = ImageItemBinding.bind(holder.itemView)
        // Only the incompatible marker shows; the loader stays hidden.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(cell.imageIncompatible, cell.loader).map { it.visibility })
    }

    @Test
    fun bindingsComeFromTheMapperAndTheComposeOneBindsTextBothWaysAndClicks() {
        val inflater = LayoutInflater.from(ContextThemeWrapper(app, R.style.AppTheme))
        val list = ListScreenBinding.inflate(inflater)
        // Inflating through the binding class yields the generated implementation, whose recycler
        // view carries the shared ViewIds id.
        assertTrue(list is ListScreenBindingImpl)
        assertEquals(ViewIds.listRecyclerView, list.recyclerView.id)

        val binding = ShareComposeBinding.inflate(inflater)
        assertTrue(binding is ShareComposeBindingImpl)
        val viewModel = ShareComposeViewModel(app.di)
        viewModel.searchText.value = "hello"
        binding.setViewModel(viewModel)
        binding.executePendingBindings()
        assertEquals("hello", binding.shareEdit.text.toString())
        binding.shareEdit.setText("typed")
        // The edit text follows the view model once pending bindings run, and typing writes back
        // into searchText.
        assertEquals("typed", viewModel.searchText.value)

        binding.attachImage.performClick()
        binding.avatarImage.performClick()
        // The main looper is drained so work posted by the click handlers has run before the
        // requests are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(viewModel.attachRequested.value)
        assertNotNull(viewModel.channelRequested.value)
    }

    @Test
    fun aServerErrorFailsTheQueryAndReachesTheChannelUpdates() {
        StandInServer.start().pointAppHere().use { server ->
            server.failWith("/api/v1/graphql", 503)
            val social = app.di.direct.instance<SocialRepository>()
            val error = runCatching { runBlocking { social.fetchChannels() } }.exceptionOrNull()
            assertEquals(503, (error as HttpException).code())

            val channels = ChannelRepository(social)
            runBlocking {
                // Started undispatched, the collector is already waiting on updates() before
                // load() runs, so it receives the 503 that load reports.
                val failure = launch(start = CoroutineStart.UNDISPATCHED) { assertEquals(503, (channels.updates().first() as HttpException).code()) }
                channels.load()
                failure.join()
                // After the failed load the channel list stays null.
                assertNull(channels.channels().first())
            }
        }
    }
}
