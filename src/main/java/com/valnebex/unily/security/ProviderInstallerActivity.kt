package com.valnebex.unily.security

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.valnebex.unily.R
import securityprovider.SecurityProviderInstaller
import services.HttpClientFactory

/**
 * Finishes with RESULT_OK once the provider is installed and RESULT_CANCELED when it can't be.
 */
class ProviderInstallerActivity : Activity(), SecurityProviderInstaller.ProviderInstallListener {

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
        val availability = HttpClientFactory.getInstance()
        if (availability.isUserRecoverableError(errorCode)) {
            // The dialog's cancel callback ends the activity as cancelled, so callers always get a
            // result.
            availability.showErrorDialog(this, errorCode, installRequestCode) {
                cancelAndFinish()
            }
        } else {
            cancelAndFinish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == installRequestCode) {
            // Retrying here would run before the activity resumes, so the flag defers it to
            // onPostResume.
            installRequested = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_provider_installer)
        SecurityProviderInstaller.installIfNeeded(this, this)
    }

    override fun onPostResume() {
        super.onPostResume()
        // Only retry after the recovery screen launched with installRequestCode has returned; the
        // flag is cleared so each return retries at most once.
        if (installRequested) SecurityProviderInstaller.installIfNeeded(this, this)
        installRequested = false
    }
}
