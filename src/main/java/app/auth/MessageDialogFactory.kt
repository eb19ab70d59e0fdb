/*
 * Overridable factory that builds the plain message dialog for a given message.
 */
package app.auth

import android.content.res.Resources

open class MessageDialogFactory {
    open fun create(resources: Resources, message: String) =
        MessageDialogFragment.create(resources, message)
}
