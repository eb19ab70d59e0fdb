/*
 * Share screen that drives ShareComposeViewModel from an activity-scoped container. The view model
 * holds the link, text mentions, channel, images and progress, and the activity mirrors them into
 * the views. The channel and images come back from two activities started for result; their
 * request codes route each result back into the view model. A posted event closes the screen, and
 * a failure shows a toast.
 */
package com.valnebex.unily.share.activities.compose

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.compose.ImageGridAdapter
import app.compose.MentionTokenizer
import app.compose.ShareComposeViewModel
import app.layout.binding.ShareComposeBinding
import channels.Channel
import com.squareup.picasso.Picasso
import com.valnebex.unily.getActivityDi
import com.valnebex.unily.observeContent
import com.valnebex.unily.share.activities.channels.ChannelSelectActivity
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import span.MentionSpan

/**
 * The share screen: a text with @mentions and #hashtags, the channel it goes to and the attached
 * images, posted to the social feed. Opened with the page to share as its data.
 */
class ComposeActivity : AppCompatActivity() {

    private lateinit var binding: ShareComposeBinding
    private lateinit var viewModel: ShareComposeViewModel
    private lateinit var picasso: Picasso

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val di = (application as DIAware).di.getActivityDi(this)
        binding = ShareComposeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = ViewModelProvider(this, di.direct.instance<ViewModelProvider.Factory>())[ShareComposeViewModel::class.java]
        // The link is set only at first creation; a recreated activity keeps the link already in
        // the retained view model.
        if (savedInstanceState == null) viewModel.setLink(intent.dataString)
        binding.lifecycleOwner = this
        binding.setViewModel(viewModel)

        val shareEdit = binding.shareEdit
        shareEdit.setTokenizer(di.direct.instance<MentionTokenizer>())
        shareEdit.setOnMentionDataAppliedListener {
            // Every time a mention is applied, the view model gets all mention spans across the
            // whole text. mapNotNull drops spans without a mention.
            viewModel.setMentions(shareEdit.text.getSpans(0, shareEdit.length(), MentionSpan::class.java).mapNotNull { it.getMention() })
        }
        viewModel.suggestions.observe(this) { shareEdit.setSuggestions(it) }

        picasso = Picasso.Builder(this).build()
        // Only removal is wired; the other grid callbacks do nothing.
        val grid = ImageGridAdapter(this, { _, _ -> }, viewModel::removeImage, { }, picasso)
        binding.recyclerView.adapter = grid
        viewModel.images.observe(this) { grid.setImages(it) }

        viewModel.channel.observe(this) { binding.nameText.text = it.name }
        // Progress is shown as a percentage, e.g. 40 becomes "40%".
        viewModel.progress.observe(this) { binding.subtitleText.text = "$it%" }
        viewModel.channelRequested.observeContent(this) {
            // The chosen channel comes back in onActivityResult under REQUEST_CHANNEL.
            startActivityForResult(Intent(this, ChannelSelectActivity::class.java), REQUEST_CHANNEL)
        }
        viewModel.attachRequested.observeContent(this) {
            // Any image type is accepted, and more than one may be picked.
            val pick = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            startActivityForResult(pick, REQUEST_IMAGES)
        }
        viewModel.posted.observeContent(this) { finish() }
        viewModel.failed.observeContent(this) {
            Toast.makeText(this, it.message ?: it.toString(), Toast.LENGTH_LONG).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or one with no data, changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            // The cast to Channel? turns a missing extra into null, which is then skipped.
            REQUEST_CHANNEL -> (data.getSerializableExtra(ChannelSelectActivity.EXTRA_CHANNEL) as Channel?)?.let(viewModel::selectChannel)
            REQUEST_IMAGES -> {
                val clips = data.clipData
                // Several picks come in clipData, a single one may come only in data. Example:
                // three images give three URIs; no clipData and no data gives an empty list.
                val uris = if (clips != null) List(clips.itemCount) { clips.getItemAt(it).uri } else listOfNotNull(data.data)
                viewModel.addImages(uris.map { it.toString() })
            }
        }
    }

    override fun onDestroy() {
        picasso.shutdown()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_CONFIGURATION = "configuration"
        /**
         * The two request codes only need to differ so each result reaches the right branch.
         */
        private const val REQUEST_CHANNEL = 1
        private const val REQUEST_IMAGES = 2
    }
}
