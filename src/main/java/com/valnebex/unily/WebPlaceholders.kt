package com.valnebex.unily

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.offline.store.OfflineContentDao
import com.valnebex.unily.offline.OfflineDownloader
import com.valnebex.unily.offline.db.OfflineEntitiesDatabase
import com.valnebex.unily.offline.ui.list.OfflineListBackBehaviour
import com.valnebex.unily.push.PushServiceManager
import kotlin.reflect.KClass
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton

/**
 * PLACEHOLDER bindings written on the web branch for what the push, offline and share areas bind
 * in their own modules; drop this file and its import in App.kt when those modules are merged.
 */
val webPlaceholderModule = DI.Module("WebPlaceholderModule") {
    bind<PushServiceManager>() with singleton { PushServiceManager() }
    bind<OfflineContentDao>() with singleton { OfflineEntitiesDatabase.create(instance(), false).offlineItemDao() }
    bind<OfflineDownloader>() with singleton { OfflineDownloader() }
    bind<OfflineListBackBehaviour>() with singleton { OfflineListBackBehaviour() }
    bind<IntentFactory>() with provider { PlaceholderIntentFactory(instance()) }
}

private class PlaceholderIntentFactory(private val context: Context) : IntentFactory {
    override fun newIntent(): Intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent()
    override fun newIntentForClass(klass: KClass<*>): Intent = Intent(context, klass.java)
    override fun newIntentForUrl(url: String, uri: Uri): Intent = Intent(url, uri)
    override fun newIntentForConfiguration(config: ClientConfiguration, uri: Uri?): Intent = Intent()
}
