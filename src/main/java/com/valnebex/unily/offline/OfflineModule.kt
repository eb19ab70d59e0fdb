package com.valnebex.unily.offline

import android.content.Context
import app.offline.OfflineCallback
import app.offline.OfflineContentStorage
import app.offline.OfflineWorkScheduler
import app.offline.api.OfflineApi
import app.offline.store.OfflineContentDao
import com.valnebex.unily.offline.db.OfflineEntitiesDatabase
import com.valnebex.unily.offline.ui.list.OfflineListBackBehaviour
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton
import retrofit2.Retrofit

/**
 * Offline reading: the database and its DAO, the backend's offline API, the content storage, the
 * WorkManager scheduler, the downloader and the list's back behaviour.
 */
val offlineModule = DI.Module("OfflineModule") {
    bind<OfflineEntitiesDatabase>() with singleton { OfflineEntitiesDatabase.create(instance(), false) }
    // Taken once from the one database, so every user of the DAO shares it.
    bind<OfflineContentDao>() with singleton { instance<OfflineEntitiesDatabase>().offlineItemDao() }
    // A provider, so each use is built against the backend base URL of that moment.
    bind<OfflineApi>() with provider { instance<Retrofit>("Cookie_Enabled").create(OfflineApi::class.java) }
    bind<OfflineContentStorage>() with singleton { OfflineContentStorage(instance<Context>()) }
    // Sync and removal requests from the list go to the WorkManager scheduler.
    bind<OfflineCallback>() with singleton { OfflineWorkScheduler(instance<Context>()) }
    // A provider, so each injection builds a new downloader with a freshly made OfflineApi.
    bind<OfflineDownloader>() with provider { OfflineDownloader(instance(), instance(), instance()) }
    // A singleton, so every screen shares the same enabled state.
    bind<OfflineListBackBehaviour>() with singleton { OfflineListBackBehaviour() }
}
