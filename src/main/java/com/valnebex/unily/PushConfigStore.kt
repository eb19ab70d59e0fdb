/*
 * Deletes three push-configuration keys from the given SharedPreferences when constructed, and
 * keeps no other state or behaviour.
 */
package com.valnebex.unily

import android.content.SharedPreferences
import androidx.core.content.edit

internal class PushConfigStore(
    private val sharedPreferences: SharedPreferences
) {

    init {
        // Removes the stored push configuration entries
        sharedPreferences.edit {
            remove("PushConfigStore.notificationHubName")
            remove("PushConfigStore.notificationHubConnectionString")
            remove("PushConfigStore.gcmSenderId")
        }
    }

    companion object
}
