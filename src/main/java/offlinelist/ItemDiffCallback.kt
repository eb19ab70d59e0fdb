package offlinelist

import androidx.recyclerview.widget.DiffUtil
import com.valnebex.unily.offline.ui.list.OfflineItemViewModel

/**
 * Rows are the same item when their ids match, and unchanged when all their fields match.
 */
class ItemDiffCallback : DiffUtil.ItemCallback<OfflineItemViewModel>() {
    /**
     * Same id with changed fields gives a change animation rather than a remove and insert.
     */
    override fun areItemsTheSame(oldItem: OfflineItemViewModel, newItem: OfflineItemViewModel) = oldItem.id == newItem.id

    /**
     * Uses equals, so a field that equals ignores never causes a rebind.
     */
    override fun areContentsTheSame(oldItem: OfflineItemViewModel, newItem: OfflineItemViewModel) = oldItem == newItem
}
