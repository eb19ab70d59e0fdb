package com.valnebex.unily

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import clientcode.ClientCodeAndConfig
import io.reactivex.disposables.CompositeDisposable
import org.kodein.di.direct
import org.kodein.di.instance
import rxutil.track

/**
 * The launcher: after the security-provider check, a valid stored, default or managed client code
 * goes straight on to the web screen; without one, or when it fails, the client-code screen asks for
 * a code. An app link is passed on.
 * Text shared from another app opens the share screen of the stored client, or, without one, the
 * client-code screen.
 */
class StartupActivity : AppCompatActivity() {
    private val disposables = CompositeDisposable()
    /**
     * True once the provider check has answered. It is kept across recreation.
     */
    private var checked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The security-provider check runs first; its result, whichever it is, goes on with the start,
        // and a launcher made again after it answered goes on observing the retained loader.
        checked = savedInstanceState?.getBoolean(CHECKED) == true
        // Only a first start runs the check. A launcher recreated before the answer waits for
        // onActivityResult.
        if (savedInstanceState == null) {
            (application as App).di.getActivityDi(this).direct.instance<WebScreenPlaces>().checkSecurityProvider()
        } else if (checked) observeLoader()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(CHECKED, checked)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code goes on with the start.
        if (requestCode == PROVIDER_CHECK) {
            checked = true
            proceed()
        }
    }

    private fun proceed() {
        val di = (application as App).di
        // A share skips client-code loading altogether.
        if (intent.action == Intent.ACTION_SEND) return startShare(di.getActivityDi(this).direct.instance())
        val viewModel = observeLoader()

        val restrictions = RestrictionsConfigLoader(this)
        val manager = ClientCodeManager(di.direct.instance(), restrictions)
        manager.nonNullClientCodes.subscribe { viewModel.loadClientCode(it.value!!) }.track(disposables)
        manager.nullableClientCodes.subscribe { askForClientCode() }.track(disposables)
        // Restrictions are applied only after both code streams are subscribed.
        restrictions.applyRestrictions()
    }

    /**
     * The loader is retained, and LiveData gives a new observer its latest value, so a launcher
     * recreated after loading still acts on the result.
     */
    private fun observeLoader() = clientCodeLoader((application as App).di).also { viewModel ->
        viewModel.clientCodeData.observeContent(this) { openWebScreen(it) }
        viewModel.errorMessage.observeContent(this) { askForClientCode() }
        viewModel.unavailableState.observeContent(this) { askForClientCode() }
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    private fun startShare(navigator: WebScreenPlaces) {
        val configuration = (application as App).di.direct.instance<UserSessionStore>().loadClientConfiguration()
            ?: return navigator.openClientCode()
        // The shared page is the intent's data, else the shared text parsed as a URI. It may be
        // null.
        navigator.openShareIntent(configuration, intent.data ?: intent.getStringExtra(Intent.EXTRA_TEXT)?.let(Uri::parse))
        finish()
    }

    private fun askForClientCode() {
        // The app link is passed on so the web screen can open it once a code is entered.
        startActivity(Intent(this, ClientCodeActivity::class.java).setData(intent.data))
        finish()
    }

    companion object {
        /** ExternalNavigator.checkSecurityProvider()'s request code for the provider check. */
        internal const val PROVIDER_CHECK = 6000
        /**
         * Bundle key for checked. Changing it drops the state of a launcher that is being
         * recreated.
         */
        private const val CHECKED = "providerChecked"
    }
}

/**
 * Keeps the loaded client code and opens the web screen at the app link this screen was started
 * with, else at the configuration's application URL.
 */
internal fun Activity.openWebScreen(loaded: ClientCodeAndConfig) {
    (application as App).di.direct.instance<TextStore>().setText(loaded.code)
    // The code is stored before the web screen opens, so a later launch can find it.
    startActivity(Intent(this, WebScreenActivity::class.java)
            .setData(intent.data ?: Uri.parse(loaded.config.applicationUrl)))
    finish()
}
