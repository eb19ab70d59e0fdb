/*
 * Shows the client-code message dialog, with its view model taken from the activity's
 * ViewModelProvider so the fragment and its host activity share one instance. newInstance packs
 * the title and container into the base class's arguments, and dialog readiness is forwarded to
 * that shared view model.
 */
package clientcode

import dialog.MessageDialogArgs
import dialog.MessageDialogBase
import androidx.lifecycle.ViewModelProvider
import com.valnebex.unily.DialogConstants

class ClientCodeDialogFragment : MessageDialogBase<ClientCodeDialogViewModel>() {

    /**
     * The view model associated with this instance.
     */
    override fun getViewModel(): ClientCodeDialogViewModel = run {
        ViewModelProvider(requireActivity()).get(ClientCodeDialogViewModel::class.java)
    }

    companion object {

        /**
         * Create an instance of the fragment.
         *
         * @param container Where the fragment is displayed.
         *
         * @return The fragment.
         */
        fun newInstance(container: Int) :ClientCodeDialogFragment {
            val args = MessageDialogArgs(
                    titleText = DialogConstants.clientCodeTitle,
                    container = container
            )

            return ClientCodeDialogFragment().apply {
                arguments = MessageDialogBase.createArguments(args)
                isCancelable = args.isCancelable
                // This runs after the line above and sets the same flag, so the dialog ends up
                // non-cancelable whatever args holds.
                setCancelable(false)
            }
        }
    }

    override fun onDialogReady() {
        ViewModelProvider(requireActivity()).get(ClientCodeDialogViewModel::class.java).handleDialogReady()
    }
}
