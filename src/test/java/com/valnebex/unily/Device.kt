package com.valnebex.unily

import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.work.impl.WorkManagerImpl
import com.valnebex.unily.security.ProviderInstallerActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The device's part in the app's start, for the start command and the tests that run it: a validated
 * network, as a connected device has one, and the launcher's security-provider check on a device
 * without Play services, whose recovery dialog the user cancels; the result goes back to the launcher.
 */
object Device {
    /**
     * The active network gets INTERNET and VALIDATED, as a connected device reports. This runs
     * before the launcher starts.
     */
    fun connect(app: Application) {
        forgetEarlierProcess(app)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    /**
     * Robolectric gives each test a new app but keeps library statics: WorkManager's instance made for
     * an earlier test's app goes, as it would with that app's process.
     */
    private fun forgetEarlierProcess(app: Application) {
        // A WorkManager built for this same app stays. Only one left from an earlier test's app is
        // cleared.
        if (WorkManagerImpl.getInstance()?.applicationContext === app) return
        for (field in listOf("sDefaultInstance", "sDelegatedInstance")) {
            // getDeclaredField throws NoSuchFieldException if WorkManagerImpl lacks either name.
            WorkManagerImpl::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
    }

    /** Starts the launcher with [intent] and passes it through the provider check. */
    fun launch(app: Application, intent: Intent?): StartupActivity {
        connect(app)
        val launcher = Robolectric.buildActivity(StartupActivity::class.java, intent).setup().get()
        val check = shadowOf(app).nextStartedActivity
        // The launcher's first start must be ProviderInstallerActivity; anything else fails here,
        // showing the intent.
        check(check.component?.className == ProviderInstallerActivity::class.java.name) { "no provider check: $check" }
        val installer = Robolectric.buildActivity(ProviderInstallerActivity::class.java, check).setup().get()
        // Up to 500 rounds of 10 ms, about five seconds. The sleep lets work on other threads go
        // on between idles.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            // Cancelling the recovery dialog is the user's answer that lets the check finish.
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.cancel()
            if (installer.isFinishing) {
                // Robolectric does not deliver the result by itself, so the installer's result
                // code and intent are handed to the launcher.
                shadowOf(launcher).receiveResult(check, shadowOf(installer).resultCode, shadowOf(installer).resultIntent)
                return launcher
            }
            Thread.sleep(10)
        }
        throw AssertionError("the provider check gave no result")
    }
}
