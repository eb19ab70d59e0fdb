/*
 * Screen that picks a channel for a shared comment. The view model loads the channels and filters
 * them as the search text changes. Once a channel is chosen, selectedChannel fires and the
 * activity returns it as its result. Observers are registered before load() so they see its first
 * emissions.
 */
package com.valnebex.unily.share.activities.channels

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import app.layout.binding.ListScreenBinding
import channels.ChannelAdapter
import channels.ChannelViewModel
import com.valnebex.unily.getActivityDi
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance

/**
 * Lists the channels a comment can go to, searched from the toolbar, and returns the chosen one.
 */
class ChannelSelectActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ListScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // An activity-scoped container supplies the factory. ViewModelProvider keeps the same view
        // model across recreation.
        val di = (application as DIAware).di.getActivityDi(this)
        val viewModel = ViewModelProvider(this, di.direct.instance<ViewModelProvider.Factory>())[ChannelViewModel::class.java]
        binding.lifecycleOwner = this
        binding.setViewModel(viewModel)

        // A tap goes to the view model. The result is sent from the selectedChannel observer
        // below, not from the adapter.
        val adapter = ChannelAdapter(this, viewModel::selectChannel)
        binding.recyclerView.adapter = adapter
        binding.toolbar.addView(SearchView(this).apply {
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Returning false leaves submit to SearchView. Searching happens on every change
                // instead, with a null or empty text passed through as it is.
                override fun onQueryTextSubmit(query: String?) = false

                override fun onQueryTextChange(newText: String?): Boolean {
                    viewModel.search(newText)
                    return true
                }
            })
        })

        viewModel.channels.observe(this) { adapter.submitChannels(it) }
        viewModel.loading.observe(this) { binding.progressBar.visibility = if (it) View.VISIBLE else View.GONE }
        // Failures from both streams show the same long toast, with the message or, if it has
        // none, the error's string form.
        viewModel.updatesSource.observe(this) { showFailure(it) }
        viewModel.secondaryUpdates.observe(this) { showFailure(it) }
        viewModel.selectedChannel.observe(this) {
            // ComposeActivity reads this extra back as a serializable Channel.
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_CHANNEL, it))
            finish()
        }
        // Loading starts after every observer is attached.
        viewModel.load()
    }

    private fun showFailure(failure: Throwable) {
        Toast.makeText(this, failure.message ?: failure.toString(), Toast.LENGTH_LONG).show()
    }

    companion object {
        const val EXTRA_CHANNEL = "channel"
    }
}
