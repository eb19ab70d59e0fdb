/*
 * Runs an asynchronous update of the device's security provider, then finishes with RESULT_OK on
 * success or RESULT_CANCELED otherwise. If the install fails with a user-resolvable error, an
 * error dialog is shown under installRequestCode. Returning from that dialog's resolution sets
 * installRequested, and onPostResume then retries the install once.
 */
package com.valnebex.unily.security

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.valnebex.unily.R
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.security.ProviderInstaller

class ProviderInstallerActivity : Activity(), ProviderInstaller.ProviderInstallListener {

    /**
     * Set only by a result for installRequestCode, then read and cleared in onPostResume, so each
     * resolution triggers one retry.
     */
    private var installRequested = false
    private val installRequestCode = 1

    private fun cancelAndFinish(){
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onProviderInstalled() {
        setResult(RESULT_OK)
        finish()
    }

    override fun onProviderInstallFailed(errorCode: Int, recoveryIntent: Intent?) {
        val availability = GoogleApiAvailability.getInstance()
        if (availability.isUserResolvableError(errorCode)) {
            // Cancelling the dialog ends the activity as canceled.
            availability.showErrorDialogFragment(this, errorCode, installRequestCode) {
                cancelAndFinish()
            }
        } else {
            cancelAndFinish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == installRequestCode) {
            // Set whatever the resultCode is, so a retry follows even if the user did not complete
            // the resolution.
            installRequested = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_provider_installer)
        ProviderInstaller.installIfNeededAsync(this, this)
    }

    override fun onPostResume() {
        super.onPostResume()
        if (installRequested) ProviderInstaller.installIfNeededAsync(this, this)
        installRequested = false
    }
}
