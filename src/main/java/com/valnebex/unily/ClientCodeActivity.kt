/*
 * Wires the client-code screen together. The ten label keys and the delete key edit the pin input,
 * and each text change that reaches six characters is posted to the repository and loaded through
 * the loader view model. The loader's loading, data, unavailable and error streams drive the
 * spinner overlay, the web screen, the helper text and the error dialog. The dialog's own view
 * model supplies the code to retry on its positive button, and its negative button clears the
 * input. The Rx subscription is tracked in a composite disposable that onDestroy clears.
 */
package com.valnebex.unily

import android.os.Bundle
import android.view.ViewGroup.LayoutParams
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import app.layout.binding.PinEntryBinding
import app.layout.binding.SpinnerBinding
import clientcode.ClientCodeRepository
import io.reactivex.disposables.CompositeDisposable
import org.kodein.di.direct
import org.kodein.di.instance
import rxutil.track

/**
 * The client-code screen: six characters in the pin entry load that client's configuration, with
 * the spinner while loading; an error shows the error dialog with its code, and a loaded
 * configuration opens the web screen.
 */
class ClientCodeActivity : AppCompatActivity() {
    /**
     * Lazy, because the application object can only be reached after the activity is attached,
     * which happens after construction.
     */
    private val di by lazy { (application as App).di }
    private val disposables = CompositeDisposable()

    /**
     * Makes ViewModelProvider(this) below resolve the dialog's view model from the activity-scoped
     * container.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = di.getActivityDi(this).direct.instance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = PinEntryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val spinner = SpinnerBinding.inflate(layoutInflater)
        // Full-screen overlay on top of the pin layout, hidden until loadingState reports true.
        addContentView(spinner.container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        spinner.container.isVisible = false

        val viewModel = clientCodeLoader(di)
        val dialogViewModel = ViewModelProvider(this).get(ClientCodeViewModel::class.java)
        val repository = di.direct.instance<ClientCodeRepository>()
        val pinInput: PinInput = EditTextPinWrapper(binding.pinEntryView)
        // Only text of exactly six characters passes: typing the sixth character posts and loads
        // that code once, and shorter text does nothing.
        PinTextChanges().textChanges(pinInput)
                .filter { it.length == 6 }
                .subscribe { code ->
                    repository.post(code)
                    viewModel.loadClientCode(code)
                }.track(disposables)
        with(binding) {
            // Each label key appends its own text; the delete key clears the whole entry rather
            // than one character.
            listOf(firstLabel, secondLabel, thirdLabel, fourthLabel, fifthLabel, sixthLabel, seventhLabel,
                    eighthLabel, ninthLabel, tenthLabel).forEach { key ->
                key.setOnClickListener { pinInput.append(key.text) }
            }
            deleteKey.setOnClickListener { pinInput.clearText() }
        }

        viewModel.loadingState.observe(this) { spinner.container.isVisible = it }
        viewModel.clientCodeData.observeContent(this) { openWebScreen(it) }
        // An unavailable code leaves the screen open with a hint and an empty entry for the next
        // attempt.
        viewModel.unavailableState.observeContent(this) {
            binding.helperText.setText(R.string.client_code_unavailable)
            pinInput.clearText()
        }
        // errorCode is a string resource id; the dialog shows an empty code when the dialog view
        // model holds none.
        viewModel.errorMessage.observeContent(this) { errorCode ->
            ClientCodeDialogFactory().create(this, dialogViewModel.getClientCode().orEmpty(), getString(errorCode))
                    .show(supportFragmentManager, "clientCodeError")
        }
        // Retry reloads the code the dialog view model holds, and does nothing when it holds none.
        dialogViewModel.getPositiveEvents().observeContent(this) {
            dialogViewModel.getClientCode()?.let { viewModel.loadClientCode(it) }
        }
        dialogViewModel.getNegativeEvents().observeContent(this) { pinInput.clearText() }
    }

    override fun onDestroy() {
        // Cleared before super so that no text subscription outlives the screen.
        disposables.clear()
        super.onDestroy()
    }
}
