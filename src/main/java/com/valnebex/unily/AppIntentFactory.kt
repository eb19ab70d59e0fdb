package com.valnebex.unily

import android.content.Context
import android.content.Intent
import android.net.Uri
import kotlin.reflect.KClass

/**
 * The app's intents. Its start screen is StartupActivity, named here by class name; a URL given
 * as the intent's data opens there.
 */
class AppIntentFactory(private val context: Context) : IntentFactory {
    override fun newIntent(): Intent = Intent().setClassName(context, "com.valnebex.unily.StartupActivity")

    override fun newIntentForClass(klass: KClass<*>): Intent = Intent(context, klass.java)

    override fun newIntentForUrl(url: String, uri: Uri): Intent = Intent(url, uri)

    override fun newIntentForConfiguration(config: ClientConfiguration, uri: Uri?): Intent =
        newIntent().setData(uri ?: Uri.parse(config.applicationUrl))
}
