/*
 * Reload-prompt hook whose default does nothing and never calls reloadWebApp.
 */
package app.offline

import android.app.Activity

interface ReloadHandler
{
    fun promptReload(activity: Activity, reloadWebApp: () -> Unit) {}
}
