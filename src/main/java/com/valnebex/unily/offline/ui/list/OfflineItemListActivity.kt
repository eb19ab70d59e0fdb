/*
 * Screen that lists offline items and acts on them through the DAO and the work scheduler. The
 * list follows the DAO's stream of undeleted rows, so every write made here shows up through that
 * stream rather than by editing the adapter. Writes run on the IO scheduler through write(), and
 * their subscriptions are disposed with the activity. The refresh spinner follows the WorkManager
 * state of the unique sync work, whoever started it.
 */
package com.valnebex.unily.offline.ui.list

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import app.layout.binding.MainScreenBinding
import app.layout.binding.RecyclerBinding
import app.offline.OfflineCallback
import app.offline.OfflineContentStorage
import app.offline.store.DownloadStatus
import app.offline.store.OfflineContentDao
import com.squareup.picasso.Picasso
import com.valnebex.unily.R
import com.valnebex.unily.WebScreenActivity
import com.valnebex.unily.offline.db.IsDeletedState
import com.valnebex.unily.offline.db.IsReadState
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import logging.Logger
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance

/**
 * The offline list: the stored items that are not deleted, refreshed by pulling down (a sync).
 * Tapping a downloaded item opens its offline copy in the web screen, swiping it toggles read and
 * a long press offers to remove it.
 */
class OfflineItemListActivity : AppCompatActivity() {
    /**
     * The lookups are lazy, so they first run inside onCreate, once the application context is
     * set.
     */
    private val injector by lazy { (applicationContext as DIAware).di.direct }
    private val dao: OfflineContentDao by lazy { injector.instance() }
    private val storage: OfflineContentStorage by lazy { injector.instance() }
    private val offlineCallback: OfflineCallback by lazy { injector.instance() }
    private val disposables = CompositeDisposable()
    private lateinit var picasso: Picasso

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = MainScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        // The recycler is inflated with swipeRefresh as parent only for its layout params, not
        // attached (false), then added by hand.
        val recyclerView = RecyclerBinding.bind(
            layoutInflater.inflate(R.layout.recycler_view, binding.swipeRefresh, false)).recyclerView
        binding.swipeRefresh.addView(recyclerView)

        picasso = Picasso.Builder(this).build()
        val adapter = OfflineListAdapter(picasso, ::open)
        recyclerView.adapter = adapter
        ItemTouchHelper(object : SwipeActionCallback(this) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                val holder = viewHolder as OfflineListAdapter.OfflineItemViewHolder
                // The new value is the opposite of what the row shows. The write runs in the
                // background, and the list picks it up through the getUndeleted stream.
                write(dao.updateRead(IsReadState(holder.getOfflineItemId(), !holder.isRead())))
                // Rebinding the swiped row brings it back into place instead of leaving it swiped
                // off.
                adapter.notifyItemChanged(holder.bindingAdapterPosition)
            }
        }).attachToRecyclerView(recyclerView)
        // The long-click listener is set on each attach, since recycled views attach again. It
        // relies on each item view's tag holding its OfflineItemViewModel.
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                view.setOnLongClickListener { confirmRemove(it.tag as OfflineItemViewModel); true }
            }

            override fun onChildViewDetachedFromWindow(view: View) {}
        })

        // Each emission maps rows to view models before switching to the main thread. An empty
        // list shows the placeholder.
        disposables.add(dao.getUndeleted()
            .map { entities -> entities.map(::OfflineItemViewModel) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { items ->
                adapter.submitList(items)
                binding.placeholder.root.isVisible = items.isEmpty()
            })

        // The sync runs as the unique "Manifest Download" work; the list shows it refreshing until
        // the whole chain has finished.
        binding.swipeRefresh.setOnRefreshListener { offlineCallback.onSyncRequested() }
        // Refreshing shows while any work under that name is unfinished. With no such work, any()
        // is false and the spinner hides.
        WorkManager.getInstance(this).getWorkInfosForUniqueWorkLiveData("Manifest Download").observe(this) { infos ->
            binding.swipeRefresh.isRefreshing = infos.any { !it.state.isFinished }
        }
        // The extra is acted on only at first creation, so recreating the activity, as on
        // rotation, starts no second sync.
        if (savedInstanceState == null && intent.getBooleanExtra(EXTRA_LOADING, false)) {
            offlineCallback.onSyncRequested()
        }
    }

    private fun open(item: OfflineItemViewModel) {
        // Items that are not downloaded have no offline copy, so a tap on them does nothing.
        if (item.state != DownloadStatus.DOWNLOADED) return
        write(dao.updateRead(IsReadState(item.id, true)))
        startActivity(Intent(this, WebScreenActivity::class.java).setData(Uri.fromFile(storage.indexFile(item.id))))
    }

    private fun confirmRemove(item: OfflineItemViewModel) {
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.offline_remove, item.title))
            .setPositiveButton(R.string.offline_remove_positive) { _, _ ->
                // Hidden from the list at once; DeleteContentTask removes it on the server, then
                // its files and row.
                write(dao.updateDeleted(IsDeletedState(item.id, true)))
                offlineCallback.onContentRemoved(item.id)
            }
            .setNegativeButton(R.string.dialog_negative, null)
            .show()
    }

    /**
     * Errors are only logged. A write still pending when the activity is destroyed is disposed
     * with it.
     */
    private fun write(update: Single<Int>) {
        disposables.add(update.subscribeOn(Schedulers.io()).subscribe({}, { Logger.error(it) }))
    }

    override fun onDestroy() {
        // Subscriptions are disposed before Picasso shuts down, so no callback reaches it
        // afterwards.
        disposables.dispose()
        picasso.shutdown()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_LOADING = "loading"

        /** With loading, the list starts a sync as it opens. */
        fun newIntent(context: Context, loading: Boolean): Intent =
            Intent(context, OfflineItemListActivity::class.java).putExtra(EXTRA_LOADING, loading)
    }
}
