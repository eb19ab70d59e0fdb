/*
 * Runs ProviderInstallerActivity through three outcomes in one test. Under Robolectric, with no
 * Play Services, the activity shows a dialog, and cancelling it finishes the activity with
 * RESULT_CANCELED. Reporting INTERNAL_ERROR finishes the activity at once, and onProviderInstalled
 * finishes it with RESULT_OK.
 */
package com.valnebex.unily.security

import android.app.Activity
import android.os.Looper
import com.google.android.gms.common.ConnectionResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedAsyncTask

@RunWith(RobolectricTestRunner::class)
class ProviderInstallerActivityTest {
    @Test
    fun okWhenInstalledDialogWhenRecoverableCanceledOtherwise() {
        // Makes AsyncTask work run inline, so its result is posted to the main looper before the
        // next idle drains it.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        val withoutPlayServices = Robolectric.buildActivity(ProviderInstallerActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(dialog)
        // While the dialog is showing, the activity waits for the user and does not finish.
        assertFalse(withoutPlayServices.isFinishing)
        dialog.cancel()
        shadowOf(Looper.getMainLooper()).idle()
        // Cancelling the dialog is what sets RESULT_CANCELED and finishes the activity.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(withoutPlayServices).resultCode)
        assertTrue(withoutPlayServices.isFinishing)

        val unrecoverable = Robolectric.buildActivity(ProviderInstallerActivity::class.java).setup().get()
        // INTERNAL_ERROR finishes the activity without any dialog. The result code is not checked
        // for this case.
        unrecoverable.onProviderInstallFailed(ConnectionResult.INTERNAL_ERROR, null)
        assertTrue(unrecoverable.isFinishing)

        val installed = Robolectric.buildActivity(ProviderInstallerActivity::class.java).setup().get()
        installed.onProviderInstalled()
        assertEquals(Activity.RESULT_OK, shadowOf(installed).resultCode)
        assertTrue(installed.isFinishing)
    }
}
