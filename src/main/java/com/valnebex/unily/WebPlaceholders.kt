package com.valnebex.unily

import app.offline.store.OfflineContentDao
import com.valnebex.unily.offline.OfflineDownloader
import com.valnebex.unily.offline.db.OfflineEntitiesDatabase
import com.valnebex.unily.offline.ui.list.OfflineListBackBehaviour
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

/**
 * PLACEHOLDER bindings written on the web branch for what the push and offline areas bind
 * in their own modules; drop this file and its import in App.kt when those modules are merged.
 */
val webPlaceholderModule = DI.Module("WebPlaceholderModule") {
    bind<OfflineContentDao>() with singleton { OfflineEntitiesDatabase.create(instance(), false).offlineItemDao() }
    bind<OfflineDownloader>() with singleton { OfflineDownloader() }
    bind<OfflineListBackBehaviour>() with singleton { OfflineListBackBehaviour() }
}

