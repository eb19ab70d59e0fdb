/*
 * Publishes a repository's channel lists, the selected channel, and loading, refreshing and empty
 * flags as LiveData for a screen. load runs only once and starts a coroutine that asks the
 * repository to load. It then collects the repository's non-null channel lists through
 * ChannelListCollector, which publishes each list and clears loading. search debounces queries,
 * then sets loading and calls the repository.
 */
package channels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.valnebex.unily.BaseViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.onEach

class ChannelViewModel(
    private val channelRepo: ChannelRepository,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Main
) : BaseViewModel() {

    private var loadJob: Job? = null
    private var searchJob: Job? = null
    private val channelsLiveData = MutableLiveData<List<Channel>>()
    private val selectedChannelLiveData = MutableLiveData<Channel>()
    private val refreshingState = MutableLiveData<Boolean>()
    private val loadingState = MutableLiveData(false)
    private val emptyState = MutableLiveData(false)
    /**
     * Each emission from the repository's update stream clears the loading flag as a side effect.
     * The flow runs only while the LiveData has an active observer.
     */
    val updatesSource = channelRepo.updates().onEach {
        postValue(loadingState, false)
    }.asLiveData()
    private val secondaryUpdatesSource = channelRepo.secondaryUpdates().onEach {
        postValue(loadingState, false)
    }.asLiveData()

    val channels: LiveData<List<Channel>>
        get() = channelsLiveData

    val selectedChannel: LiveData<Channel>
        get() = selectedChannelLiveData

    val secondaryUpdates
        get() = secondaryUpdatesSource

    val loading: LiveData<Boolean>
        get() = loadingState

    val refreshing: LiveData<Boolean>
        get() = refreshingState

    val empty: LiveData<Boolean>
        get() = emptyState

    fun refresh() =
        postValue(refreshingState, true)

    fun selectChannel(channel: Channel) {
        postValue(selectedChannelLiveData, channel)
    }

    fun search(query: String?) {
        // Cancelling the pending job restarts the 300 ms wait. Three keystrokes 100 ms apart
        // therefore trigger a single search, 300 ms after the last one.
        searchJob?.cancel()
        searchJob = viewModelScope.launch(dispatcher) {
            // Debounce input before querying the repository.
            delay(300)
            postValue(loadingState, true)
            postValue(emptyState, false)
            channelRepo.search(query)
        }
    }

    fun load() {
        // A non-null job means load has already run, so later calls return at once, even if that
        // job has finished or was cancelled.
        if (loadJob != null) {
            return
        }
        postValue(loadingState, true)
        loadJob = viewModelScope.launch(dispatcher) {
            channelRepo.load()
            channelRepo.channels().filterNotNull().collect(ChannelListCollector())
        }
    }

    private inner class ChannelListCollector : FlowCollector<List<Channel>> {

        override suspend fun emit(value: List<Channel>) = handleChannels(value)

        private suspend fun handleChannels(channels: List<Channel>) {
            postValue(channelsLiveData, channels)
            postValue(loadingState, false)
            // An empty list sets empty to true. Loading is cleared just before this in either
            // case.
            postValue(emptyState, channels.isEmpty())
        }
    }

    companion object

}
