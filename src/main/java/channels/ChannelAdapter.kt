/*
 * Shows channels in a RecyclerView, one single-text row per channel, and hands the tapped channel
 * to the callback given at construction. submitChannels replaces the whole list and redraws the
 * rows. Each bind sets the row's text and a fresh click listener that captures that row's channel,
 * so reused views never report a stale channel.
 */
package channels

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.layout.binding.SingleTextBinding

class ChannelAdapter(
    private val context: Context,
    private val channelSelection: (Channel) -> Unit
) : RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder>() {

    private val inflater by lazy { LayoutInflater.from(context) }
    private var channels = listOf<Channel>()

    fun submitChannels(channels: List<Channel>) {
        this.channels = channels
        // Redraws every row because no per-item diff is computed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int =
        channels.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder =
        ChannelViewHolder(SingleTextBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) =
        holder.bind(channels[position])

    inner class ChannelViewHolder(private val binding: SingleTextBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(channel: Channel) {
            binding.channelName.text = channel.name
            binding.root.setOnClickListener { onItemClick(channel, it) }
        }

        private fun onItemClick(channel: Channel, view: View) =
            channelSelection(channel)
    }

}
