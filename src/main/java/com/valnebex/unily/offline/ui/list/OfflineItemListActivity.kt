package com.valnebex.unily.offline.ui.list

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * PLACEHOLDER written on the web branch so that ExternalNavigator compiles: only the member it
 * calls. The offline area's list screen replaces it.
 */
class OfflineItemListActivity : Activity() {
    companion object {
        fun newIntent(context: Context, loading: Boolean): Intent = Intent(context, OfflineItemListActivity::class.java)
    }
}
