/*
 * Inflates the app's layouts through their binding classes under Robolectric and checks the views
 * they wire up. It covers the offline row's state views, the channel row's text and click
 * callback, the resource id holder objects, and the orientation chosen by screen width. All
 * inflation uses one context themed with AppTheme and one shared FrameLayout parent. Only the
 * first inflate attaches to that parent.
 */
package app.layout.binding

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.offline.store.DownloadStatus
import channels.Channel
import channels.ChannelAdapter
import com.valnebex.unily.AppResources
import com.valnebex.unily.DialogConstants
import com.valnebex.unily.Drawables
import com.valnebex.unily.LayoutIds
import com.valnebex.unily.OrientationController
import com.valnebex.unily.R
import com.valnebex.unily.ThemeIds
import com.valnebex.unily.ViewIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LayoutBindingsTest {
    /**
     * Theme attributes used by the layouts resolve against AppTheme, not against the bare
     * application context.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    private val inflater = LayoutInflater.from(context)
    /**
     * Inflating into this parent with attach false only borrows its layout params, so the parent
     * ends up holding just the image item root.
     */
    private val parent = FrameLayout(context)

    /** Each inflate binds its layout: a missing child throws NullPointerException, a wrong type ClassCastException. */
    @Test
    fun eachBindingBindsItsLayout() {
        // Attaching with true adds the inflated root as the parent's first child, so the binding's
        // root must be that same view.
        assertSame(ImageItemBinding.inflate(inflater, parent, true).root, parent.getChildAt(0))
        LinearLayoutBinding.inflate(inflater, parent, false)
        SingleTextBinding.inflate(inflater, parent, false)
        SpinnerBinding.inflate(inflater)
        PinEntryBinding.inflate(inflater)
        WebViewBinding.inflate(inflater)
        WebViewLayoutBinding.inflate(inflater)
        // This binding wraps a view inflated beforehand instead of inflating it itself.
        RecyclerBinding.bind(inflater.inflate(R.layout.recycler_view, parent, false))
        val main = MainScreenBinding.inflate(inflater)
        // placeholder is a nested binding, so its root must be the very view the placeholder id
        // finds in the main screen.
        assertSame(main.root.findViewById<View>(ViewIds.placeholder), main.placeholder.root)
        // These layouts are only inflated; the check is that inflation throws nothing.
        for (layout in listOf(LayoutIds.photoSourceSheet, R.layout.activity_applinks, R.layout.activity_provider_installer)) {
            inflater.inflate(layout, parent, false)
        }
        // The !! makes a missing text view inside the token view fail the test with
        // NullPointerException.
        inflater.inflate(R.layout.share_compose_token_view, parent, false).findViewById<View>(R.id.share_compose_token_view_text)!!
    }

    @Test
    fun offlineRowShowsOnlyTheViewOfItsState() {
        // The list below is ordered missing, downloading, downloaded, errored. DOWNLOADING must
        // therefore leave only the second entry visible.
        val progress = OfflineBinding.inflate(inflater, parent, false).offlineProgress
        progress.setState(DownloadStatus.DOWNLOADING)
        val states = progress.binding
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE, View.GONE),
            listOf(states.missing, states.downloading, states.downloaded, states.errored).map { it.visibility })
        // Switching state must also hide the view shown before, not just reveal the new one.
        progress.setState(DownloadStatus.ERRORED)
        assertEquals(View.VISIBLE, states.errored.visibility)
        assertEquals(View.GONE, states.downloading.visibility)
    }

    @Test
    fun channelRowShowsTheNameAndSelectsTheChannel() {
        val channel = Channel(1, "News", null, "news")
        var selected: Channel? = null
        // The callback stores the clicked channel, so the click can be checked against the very
        // instance that was submitted.
        val adapter = ChannelAdapter(context) { selected = it }
        adapter.submitChannels(listOf(channel))
        // The holder is created and bound by hand, as a RecyclerView would do, with view type 0
        // and position 0.
        val holder = adapter.onCreateViewHolder(parent, 0)
        adapter.onBindViewHolder(holder, 0)
        holder.itemView.performClick()
        assertEquals("News", holder.itemView.findViewById<android.widget.TextView>(ViewIds.singleText).text)
        assertSame(channel, selected)
    }

    /** Holder fields resolve to resources of their type; numbers the code holds keep their resources. */
    @Test
    fun holdersAndPinnedIdsResolve() {
        val res = context.resources
        // Each holder class maps to the resource type that every one of its public fields must
        // resolve to.
        val holders = mapOf(LayoutIds::class.java to "layout", ViewIds::class.java to "id",
            DialogConstants::class.java to "string", AppResources::class.java to "color", Drawables::class.java to "drawable")
        for ((holder, type) in holders) {
            // Fields named like layout12, drawable3 or string7 skip the type check. The regex
            // matches only those three prefixes followed by digits.
            for (field in holder.fields.filterNot { it.name.matches(Regex("(layout|drawable|string)\\d+")) }) {
                // The message names the failing field, for example LayoutIds.activityShare.
                assertEquals("${holder.simpleName}.${field.name}", type, res.getResourceTypeName(field.getInt(null)))
            }
        }
        assertEquals("activity_share", res.getResourceEntryName(LayoutIds.activityShare))
        assertEquals("activity_share_channel_select", res.getResourceEntryName(LayoutIds.activityShareChannelSelect))
        // ThemeIds.themeId holds a bool resource id, equal to R.bool.themeId.
        assertEquals(R.bool.themeId, ThemeIds.themeId)
        assertEquals(listOf(R.color.primaryColor, R.color.accentColor), listOf(AppResources.primaryColor, AppResources.accentColor))
        // The format string takes the code and the looked-up error text, so
        // DialogConstants.NETWORK must resolve to a string resource.
        assertEquals("Client code AB12CD could not be loaded. Error: network",
            res.getString(R.string.client_code_error_message, "AB12CD", res.getString(DialogConstants.NETWORK)))
    }

    @Test
    fun orientationFollowsTheScreenSize() {
        // Default Robolectric qualifiers describe a phone-sized screen, so the first controller
        // must request portrait.
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        OrientationController(activity).setOrientation()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        // This adds a 600dp smallest-width qualifier to the current configuration. An activity
        // built after it sees that width, and the controller then picks sensor landscape.
        RuntimeEnvironment.setQualifiers("+sw600dp")
        val tablet = Robolectric.buildActivity(Activity::class.java).get()
        OrientationController(tablet).setOrientation()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, tablet.requestedOrientation)
    }
}
