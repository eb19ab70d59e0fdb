package app.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModel
import dialog.DialogText
import kotlinx.parcelize.Parcelize

/**
 * A message dialog with two buttons, built from its Args; the subclass forwards the buttons to
 * its view model.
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
        val cancelable: Boolean
    ) : Parcelable

    abstract val viewModel: VM

    abstract fun onPositiveButton()

    abstract fun onNegativeButton()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The arguments are present only when the dialog was built by create. Any other
        // construction throws here.
        val args = requireArguments().getParcelable<Args>(ARGS)!!
        return AlertDialog.Builder(requireActivity())
            .setTitle(args.title.resolve(resources))
            .setMessage(args.message.resolve(resources))
            .setPositiveButton(args.positive) { _, _ -> onPositiveButton() }
            .setNegativeButton(args.negative) { _, _ -> onNegativeButton() }
            .create()
    }

    companion object {
        /**
         * PublishedApi lets the public inline create read this internal key.
         */
        @PublishedApi
        internal const val ARGS = "args"

        /**
         * A new dialog of the caller's type with these arguments.
         */
        inline fun <reified F : MessageDialogBase<*>> create(args: Args): F =
            F::class.java.getDeclaredConstructor().newInstance().apply {
                // Set as fragment arguments so they are restored when the dialog is recreated.
                arguments = bundleOf(ARGS to args)
                // Set on the fragment, not the AlertDialog, so back press and outside taps follow
                // it after recreation too.
                isCancelable = args.cancelable
            }
    }
}
