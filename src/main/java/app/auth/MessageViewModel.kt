package app.auth

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.valnebex.unily.BaseViewModel
import com.valnebex.unily.Event

/**
 * Takes the choice made in the message dialog; the activity observes the two events.
 */
class MessageViewModel : BaseViewModel() {
    /**
     * Read-only for observers; only this view model posts the choices.
     */
    val positiveEvents: LiveData<Event<Unit>> = MutableLiveData()
    val negativeEvents: LiveData<Event<Unit>> = MutableLiveData()

    fun onPositive() = postSignal(positiveEvents)

    fun onNegative() = postSignal(negativeEvents)
}
