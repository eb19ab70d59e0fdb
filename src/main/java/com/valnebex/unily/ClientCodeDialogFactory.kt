/*
 * Wraps ClientCodeDialogFragment creation in an open class whose open create method subclasses can
 * override.
 */
package com.valnebex.unily

import android.app.Activity

open class ClientCodeDialogFactory {
    open fun create(activity: Activity, clientCode: CharSequence, errorCode: CharSequence): ClientCodeDialogFragment
        = ClientCodeDialogFragment.newInstance(activity, clientCode, errorCode)
}
