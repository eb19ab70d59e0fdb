package clientcode

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.valnebex.unily.BaseViewModel
import com.valnebex.unily.Event

/**
 * Tells the activity, through readyEvents, that the client code dialog is showing.
 */
class ClientCodeDialogViewModel : BaseViewModel() {
    /**
     * Typed as LiveData, so only this model can post to it.
     */
    val readyEvents: LiveData<Event<Unit>> = MutableLiveData()

    /**
     * Called once the dialog is showing, so the activity acts on a dialog that exists.
     */
    fun handleDialogReady() = postSignal(readyEvents)
}
