package permissions

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Asks the user for runtime permissions from an activity, which hands each answer back through
 * onRequestPermissionsResult.
 */
class PermissionManager(private val activity: Activity) {
    private val pending = mutableMapOf<Int, (Boolean) -> Unit>()

    inner class PermissionRequest(private val permission: String) {
        /** Answers at once when the permission is held, else once the user has decided. */
        fun request(onResult: (Boolean) -> Unit) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                // Answered synchronously, before request returns.
                onResult(true)
            } else {
                // Codes start at 7100 and rise with the number pending: the first is 7100, a
                // second while it waits is 7101.
                val requestCode = REQUEST_BASE + pending.size
                pending[requestCode] = onResult
                ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
            }
        }

        override fun toString() = "PermissionRequest($permission)"
    }

    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        // Removed first so each callback runs at most once; an unknown code is ignored, and empty
        // results count as denied.
        pending.remove(requestCode)?.invoke(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
    }

    companion object {
        private const val REQUEST_BASE = 7100
    }
}
