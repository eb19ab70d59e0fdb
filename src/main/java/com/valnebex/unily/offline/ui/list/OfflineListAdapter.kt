/*
 * Shows offline items in a RecyclerView, diffing submitted lists with ItemDiffCallback and
 * reporting row taps through onItemSelected. Each bound row stores its item as the view tag, and
 * one shared click listener reads that tag back, so a tap reports the item last bound to that row.
 * The view holder fills in the title, subtitle, detail, thumbnail and download state, and keeps
 * the item id and read flag so swipe code can ask the holder about its row.
 */
package com.valnebex.unily.offline.ui.list

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import app.layout.binding.OfflineBinding

import com.valnebex.unily.Drawables

import com.squareup.picasso.Picasso

import offlinelist.ItemDiffCallback

import kotlinx.android.extensions.LayoutContainer

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

class OfflineListAdapter(
    private val picasso: Picasso,
    private val onItemSelected: (item: OfflineItemViewModel) -> Unit
) : ListAdapter<OfflineItemViewModel, OfflineListAdapter.OfflineItemViewHolder>(ItemDiffCallback()) {

    /**
     * One listener serves every row and gets the item from the tag set in onBindViewHolder, so the
     * tag must be set before a row can be tapped.
     */
    private val onClickListener = View.OnClickListener { v: View ->
        val item = v.tag as OfflineItemViewModel
        onItemSelected(item)
    }

    override fun onBindViewHolder(holder: OfflineItemViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
        // The tag is reset on every bind because holders are recycled; without this, a recycled
        // row would report the item it showed before.
        with(holder.itemView) {
            tag = item
            setOnClickListener(onClickListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfflineItemViewHolder {
        val binding = OfflineBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OfflineItemViewHolder(binding)
    }

    inner class OfflineItemViewHolder(private val binding: OfflineBinding): RecyclerView.ViewHolder(binding.root), LayoutContainer {
        override val containerView: View? = binding.root

        /**
         * Stays "0" until the first bind; getOfflineItemId returns it.
         */
        private var itemId: String = "0"
        /**
         * Kept so SwipeActionCallback can choose its icon from the holder alone.
         */
        private var isRead: Boolean = false
        fun getOfflineItemId() = itemId
        fun isRead() = isRead
        fun bind(item: OfflineItemViewModel) {
            itemId = item.id
            isRead = item.isRead
            applyTypeface(item)
            loadThumbnail(item)
            with(binding) {
                title.text = item.title
                subtitle.text = item.subtitle
                detail.text = item.detail
                offlineProgress.setState(item.state)
            }
        }

        /**
         * An exception thrown while building or starting the Picasso request falls back to showing
         * the placeholder drawable directly.
         */
        private fun loadThumbnail(item: OfflineItemViewModel) {
            try {
                picasso
                    .load(item.thumbnailUrl)
                    .placeholder(Drawables.offlineThumbPlaceholder)
                    .fit()
                    .centerCrop()
                    .transform(RoundedCornersTransformation(10, 0))
                    .into(binding.offlineThumb)
            } catch (e: Exception) {
                binding.offlineThumb.setImageResource(Drawables.offlineThumbPlaceholder)
            }
        }

        private fun applyTypeface(item: OfflineItemViewModel) {
            with(binding) {
                // Unread titles are bold and read titles use the default typeface, so the read
                // state can be seen in the list.
                if (item.isRead)
                    title.typeface = Typeface.DEFAULT
                else
                    title.typeface = Typeface.DEFAULT_BOLD
            }
        }

    }

}
