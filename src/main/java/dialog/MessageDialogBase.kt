package dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModel
import kotlinx.parcelize.Parcelize

/**
 * A message dialog built from its arguments (Args, or MessageDialogArgs for a title only); its
 * buttons and its showing are handed to the subclass, which forwards them to its view model.
 */
abstract class MessageDialogBase<VM : ViewModel> : DialogFragment() {

    /**
     * positive and negative are the buttons' string resources.
     */
    @Parcelize
    data class Args(
        val title: DialogText,
        val message: DialogText,
        val positive: Int,
        val negative: Int,
        val cancelable: Boolean = true
    ) : Parcelable

    abstract fun getViewModel(): VM

    /**
     * Both button handlers are no-ops unless overridden; the dialog closes after either button.
     */
    open fun onPositiveClick() {}

    open fun onNegativeClick() {}

    open fun onDialogReady() {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        // Throws when the fragment was given no arguments.
        val arguments = requireArguments()
        // Without Args or MessageDialogArgs the dialog has no title, message or buttons.
        arguments.getParcelable<Args>(ARGS)?.let { args ->
            builder.setTitle(args.title.resolve(resources))
                .setMessage(args.message.resolve(resources))
                .setPositiveButton(args.positive) { _, _ -> onPositiveClick() }
                .setNegativeButton(args.negative) { _, _ -> onNegativeClick() }
        }
        // Runs after Args, so when both are present this title replaces theirs.
        arguments.getParcelable<MessageDialogArgs>(TITLE_ARGS)?.let { builder.setTitle(it.titleText) }
        // onDialogReady runs each time the dialog is shown, not when it is created.
        return builder.create().apply { setOnShowListener { onDialogReady() } }
    }

    companion object {
        private const val ARGS = "args"
        private const val TITLE_ARGS = "titleArgs"

        fun toBundle(args: Args): Bundle = bundleOf(ARGS to args)

        fun createArguments(args: MessageDialogArgs): Bundle = bundleOf(TITLE_ARGS to args)
    }
}
