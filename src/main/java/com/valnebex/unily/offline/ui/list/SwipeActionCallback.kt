/*
 * Swipe-left callback for the offline list that paints a background colour and a read or unread
 * icon in the strip a row uncovers while it is swiped, leaving onSwiped to subclasses. Dragging is
 * off: the drag flags are 0 and onMove returns false. The icon depends on
 * OfflineItemViewHolder.isRead, so any holder of another type fails the cast in onChildDraw.
 */
package com.valnebex.unily.offline.ui.list

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.ColorDrawable

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.valnebex.unily.AppResources
import com.valnebex.unily.Drawables

abstract class SwipeActionCallback(context: Context):
	ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

	private val background = ColorDrawable(ContextCompat.getColor(context, AppResources.swipeBackground))
	/**
	 * The !! throws during construction if either drawable cannot be resolved.
	 */
	private val unreadIcon = ContextCompat.getDrawable(context, Drawables.swipeIconUnread)!!
	private val readIcon = ContextCompat.getDrawable(context, Drawables.swipeIconRead)!!
	/**
	 * Both icons are bounded by the unread icon's intrinsic size, so the read icon is drawn at
	 * that size too.
	 */
	private val iconWidth = unreadIcon.intrinsicWidth
	private val iconHeight = unreadIcon.intrinsicHeight

	/**
	 * The CLEAR transfer mode erases the pixels it covers to transparent rather than painting a
	 * colour.
	 */
	private val clearPaint = Paint().apply {
		xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
	}
	private fun clearRect(c: Canvas?, left: Float, top: Float, right: Float, bottom: Float) {
		c?.drawRect(left, top, right, bottom, clearPaint)
	}

	override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
		val itemView = viewHolder.itemView
		val holder = viewHolder as OfflineListAdapter.OfflineItemViewHolder
		val itemHeight = itemView.bottom - itemView.top

		// Once the row has come to rest and is no longer touched, background and icon are skipped
		// and the strip is cleared instead.
		if (dX == 0f && !isCurrentlyActive) {
			clearRect(c, (itemView.right + dX), itemView.top.toFloat(), itemView.right.toFloat(), (itemView.bottom).toFloat())
			super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
			return
		}

		// Draw the swipe background
		background.setBounds(itemView.right + dX.toInt(), itemView.top, itemView.right, itemView.bottom)
		// dX is negative on a left swipe, so these bounds cover the strip the row uncovers at its
		// right; the icon below is anchored at the row's right edge.
		background.draw(c)

		// Calculate position of icon
		val iconTop = itemView.top + ((itemHeight - iconHeight) / 2)
		// The margin equals the vertical gap, so the icon sits as far from the right edge as from
		// the top and bottom; for a 120 px row and a 48 px icon the margin is 36, giving iconLeft
		// = right - 84 and iconRight = right - 36.
		val iconMargin = (itemHeight - iconHeight) / 2
		val iconLeft = itemView.right - iconMargin - iconWidth
		val iconRight = itemView.right - iconMargin
		val iconBottom = iconTop + iconHeight

		// Draw the icon
		val icon = if (holder.isRead())
			readIcon
		else unreadIcon
		icon.setBounds(iconLeft, iconTop, iconRight, iconBottom)
		icon.draw(c)

		// super is called last; it applies the dX and dY translation that moves the row itself.
		super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
	}

	override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

}
