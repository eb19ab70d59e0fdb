/*
 * Wraps a string resource id or a literal text as DialogText for MessageDialogBase arguments.
 */
package app.dialog

import dialog.DialogText

/**
 * The texts of MessageDialogBase.Args.
 */
object MessageDialogArgsFactory {
    fun title(resource: Int) = DialogText.fromResource(resource)

    fun message(text: String) = DialogText.fromString(text)
}
