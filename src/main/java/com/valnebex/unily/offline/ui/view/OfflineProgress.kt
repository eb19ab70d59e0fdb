/*
 * Compound view that inflates its layout into itself and shows the indicator for one download
 * status. setState hides every child of the container, then makes visible the view matching the
 * given DownloadStatus; any other status leaves them all hidden.
 */
package com.valnebex.unily.offline.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.core.view.children

import app.layout.binding.LinearLayoutBinding

import app.offline.store.DownloadStatus

class OfflineProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): LinearLayout(context, attrs, defStyleAttr) {

	val binding = LinearLayoutBinding.inflate(LayoutInflater.from(context), this, true)

	fun setState(state: DownloadStatus) {
		with(binding) {
			// Everything is hidden first, so only the view for the new state stays visible when a
			// reused row changes state.
			container.children.forEach { it.visibility = View.GONE }
			when (state) {
				DownloadStatus.MISSING -> missing.visibility = View.VISIBLE
				DownloadStatus.DOWNLOADING -> downloading.visibility = View.VISIBLE
				DownloadStatus.DOWNLOADED -> downloaded.visibility = View.VISIBLE
				DownloadStatus.ERRORED -> errored.visibility = View.VISIBLE
				else -> {} // NOOP
			}
		}
	}
}
