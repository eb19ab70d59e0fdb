package security

import android.app.Activity
import android.content.Intent
import com.valnebex.unily.security.ProviderInstallerActivity

/**
 * Builds the intent that starts the security provider check for a result.
 */
class ProviderInstallerBridge {
    /**
     * Only builds the intent; starting it for a result is left to the caller.
     */
    fun createIntent(activity: Activity) = Intent(activity, ProviderInstallerActivity::class.java)
}
