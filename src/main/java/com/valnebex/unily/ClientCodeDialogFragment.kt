/*
 * Shows a client-code error dialog whose message embeds the client code and error code, and
 * forwards its button clicks to a ClientCodeViewModel. newInstance formats the message from a
 * string resource, packs title, message and button labels into the base class's argument bundle,
 * and copies the args' cancelable flag onto the dialog. The view model is scoped to the host
 * activity, so observers there receive the button events.
 */
package com.valnebex.unily

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import dialog.DialogText
import dialog.MessageDialogBase

class ClientCodeDialogFragment : MessageDialogBase<ClientCodeViewModel>() {

    companion object {
        fun newInstance(activity: Activity, clientCode: CharSequence, errorCode: CharSequence): ClientCodeDialogFragment {
            val message = activity.getString(R.string.client_code_error_message, clientCode, errorCode)
            val args = MessageDialogBase.Args(
                    DialogText.fromResource(R.string.client_code_error_title),
                    DialogText.fromString(message),
                    R.string.client_code_error_positive,
                    R.string.client_code_error_negative)
            val dialog = ClientCodeDialogFragment()
            dialog.arguments = MessageDialogBase.toBundle(args)
            dialog.setCancelable(args.cancelable)
            return dialog
        }
    }

    /**
     * Lazy because requireActivity only works once the fragment is attached; the first click or
     * getViewModel call fetches the activity-scoped instance and later calls reuse it.
     */
    private val lazyViewModel by lazy { ViewModelProvider(requireActivity()).get(ClientCodeViewModel::class.java) }

    override fun onPositiveClick() = getViewModel().emitPositive()

    override fun onNegativeClick() = getViewModel().emitNegative()

    override fun getViewModel(): ClientCodeViewModel = lazyViewModel
}
