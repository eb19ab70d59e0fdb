/*
 * Loads the configuration for a client code and reports the outcome through LiveData streams for
 * loading, unavailability, the loaded code and config, and error codes. loadClientCode starts a
 * coroutine that subscribes to the Rx fetch and falls back to the stored configuration on failure.
 * The subscription is tracked in a CompositeDisposable that is cleared with the view model. On
 * success the configuration is checked, published and then persisted; on failure the stored code
 * is cleared and a mapped error code is published.
 */
package clientcode

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.exceptions.CompositeException
import logging.Logger
import rxutil.track
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.valnebex.unily.BaseViewModel
import com.valnebex.unily.ClientConfigApi
import com.valnebex.unily.ErrorClassifier
import com.valnebex.unily.Event
import com.valnebex.unily.TextStore
import com.valnebex.unily.UserSessionStore
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ClientCodeViewModel(
        private val clientCodeStore: TextStore,
        private val configurationService: ClientConfigApi,
        private val userFriendlyErrorMessageMaker: ErrorClassifier,
        private val localInfoRepo: UserSessionStore
) : BaseViewModel(), CoroutineScope {

    /**
     * Holds the fetch subscriptions so that onCleared can drop any that are still pending.
     */
    private val disposables = CompositeDisposable()

    val loadingState: LiveData<Boolean> = MutableLiveData()
    val unavailableState: LiveData<Event<Unit>> = MutableLiveData()
    val clientCodeData: LiveData<Event<ClientCodeAndConfig>> = MutableLiveData()
    val errorMessage: LiveData<Event<Int>> = MutableLiveData()

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    fun loadClientCode(clientCode: String) {
        Logger.log(clientCode)
        postValue(loadingState, true)
        launch {
            // A failed fetch falls back to the stored configuration when it is this client code's.
            // The original error reaches the error handler when nothing of this code is stored.
            configurationService.getClientConfiguration(clientCode)
                    .onErrorReturn { error ->
                        localInfoRepo.loadClientConfiguration()
                                ?.takeIf { clientCodeStore.getText() == clientCode } ?: throw error
                    }
                    .subscribe({ clientConfiguration ->
                        postValue(loadingState, false)
                        // An IOException from the URL check posts unavailableState and returns
                        // before publishing or saving, so a configuration that fails the check is
                        // not persisted on this path.
                        try {
                            clientConfiguration.assertApplicationUrlValid()
                        } catch (e: IOException) {
                            postSignal(unavailableState)
                            return@subscribe
                        }
                        postEvent(clientCodeData, ClientCodeAndConfig(
                                clientCode,
                                clientConfiguration
                        ))

                        // The configuration is saved only after the event is posted, so the stored
                        // copy is what a later failed fetch for the same code falls back to.
                        localInfoRepo.saveClientConfiguration(clientConfiguration)
                        localInfoRepo.saveApplicationUrl(clientConfiguration.applicationUrl)
                    }, { error ->
                        Logger.log(error.toString())
                        clientCodeStore.clear()
                        // Unwrap the first error if it is a CompositeException
                        val localError = when (error) {
                            is CompositeException -> error.exceptions.first()
                            else -> error
                        }
                        // The first inner exception of a CompositeException is what gets mapped to
                        // the integer message code posted to errorMessage.
                        val errorCode = userFriendlyErrorMessageMaker.toErrorCode(localError)
                        postValue(loadingState, false)
                        postEvent(errorMessage, errorCode)
                    }).track(disposables)
        }
    }
}
