/*
 * Message dialog with the same arguments and button wiring as the confirmation dialog, but sending
 * its results to a MessageViewModel instead. Both buttons and cancellation are forwarded to that
 * activity-scoped view model.
 */
package app.auth

import android.content.DialogInterface
import android.content.res.Resources
import androidx.lifecycle.ViewModelProvider
import app.dialog.MessageDialogArgsFactory
import app.dialog.MessageDialogBase
import com.valnebex.unily.DialogConstants

class MessageDialogFragment : MessageDialogBase<MessageViewModel>() {

    /**
     * Fetched lazily from the activity's ViewModelProvider, so it stays shared with observers
     * outside this fragment.
     */
    override val viewModel: MessageViewModel by lazy {
        ViewModelProvider(requireActivity()).get(MessageViewModel::class.java)
    }

    override fun onPositiveButton() = viewModel.onPositive()

    override fun onNegativeButton() = viewModel.onNegative()

    /**
     * A cancel, such as back or tapping outside, counts as a positive answer.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        viewModel.onPositive()
    }

    companion object {
        fun create(resources: Resources, message: String): MessageDialogFragment = MessageDialogBase.create(
            MessageDialogBase.Args(
                MessageDialogArgsFactory.title(DialogConstants.title),
                MessageDialogArgsFactory.message(message),
                DialogConstants.positiveButton,
                DialogConstants.negativeButton,
                false
            )
        )
    }
}
