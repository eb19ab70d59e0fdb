/*
 * Creates AlertDialog.Builder instances through an open method, which a subclass can override to
 * return a different builder.
 */
package com.valnebex.unily

import android.app.AlertDialog
import android.content.Context

internal open class AlertDialogBuilderFactory {

    open fun createAlertDialogBuilder(context: Context, themeResId: Int): AlertDialog.Builder {
        return AlertDialog.Builder(context, themeResId)
    }
}
