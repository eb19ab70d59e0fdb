package clientcode

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.valnebex.unily.Event

/**
 * The client codes typed at the client-code screen; the error dialog's view model reads the last one.
 */
class ClientCodeRepository {
    private val clientCodes = MutableLiveData<Event<String>>()

    fun clientCodeEvents(): LiveData<Event<String>> = clientCodes

    fun post(clientCode: String) {
        // Uses setValue, so post must be called on the main thread, which LiveData requires.
        clientCodes.value = Event(clientCode)
    }
}
