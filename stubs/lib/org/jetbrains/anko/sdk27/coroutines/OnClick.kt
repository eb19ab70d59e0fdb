// Stand-in for Anko's coroutine click listener (org.jetbrains.anko.sdk27.coroutines.onClick),
// which no registry serves. A click runs the handler in a coroutine on the main thread.
package org.jetbrains.anko.sdk27.coroutines

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * No coroutine context parameter here, unlike Anko's onClick.
 */
fun View.onClick(handler: suspend CoroutineScope.(v: View?) -> Unit) {
    setOnClickListener { v -> CoroutineScope(Dispatchers.Main).launch { handler(v) } }
}
