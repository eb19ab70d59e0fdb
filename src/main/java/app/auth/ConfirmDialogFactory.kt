/*
 * Overridable factory that builds the confirmation dialog for a given message.
 */
package app.auth

import android.content.res.Resources

open class ConfirmDialogFactory {
    open fun create(resources: Resources, message: String) =
        ConfirmDialogFragment.create(resources, message)
}
