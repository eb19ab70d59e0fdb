package com.valnebex.unily

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.valnebex.unily.share.activities.compose.ComposeActivity
import kotlin.reflect.KClass

/**
 * Builds the app's intents from its context: the launcher's, one for a screen, one for an action
 * on a URI, and the share screen's for a configuration and the page it was opened from.
 */
class AndroidIntentFactory(private val context: Context) : IntentFactory {

    /**
     * When the package has no launcher activity, an empty intent comes back, so callers never get
     * null.
     */
    override fun newIntent(): Intent =
        context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent()

    override fun newIntentForClass(klass: KClass<*>): Intent = Intent(context, klass.java)

    override fun newIntentForUrl(action: String, uri: Uri): Intent = Intent(action, uri)

    /**
     * A null uri leaves the intent without data. The share screen then opens with the
     * configuration only.
     */
    override fun newIntentForConfiguration(config: ClientConfiguration, uri: Uri?): Intent =
        Intent(context, ComposeActivity::class.java)
            .putExtra(ComposeActivity.EXTRA_CONFIGURATION, config)
            .setData(uri)
}
