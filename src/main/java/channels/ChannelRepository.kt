package channels

import app.social.repository.SocialRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import com.valnebex.unily.share.services.social.Channel as SocialChannel

/**
 * The channels a comment can be posted to, as the social backend lists them. The list is null
 * until the first load; a failed load or search leaves it as it was and is sent on updates or
 * secondary updates instead.
 */
class ChannelRepository(private val socialRepository: SocialRepository) {

    private val channelList = MutableStateFlow<List<Channel>?>(null)
    /**
     * Buffer 1 lets emit return at once while a collector is busy. A failure emitted with no
     * collector is dropped.
     */
    private val loadFailures = MutableSharedFlow<Throwable>(extraBufferCapacity = 1)
    private val searchFailures = MutableSharedFlow<Throwable>(extraBufferCapacity = 1)

    fun channels(): Flow<List<Channel>?> = channelList

    /**
     * Failures of load.
     */
    fun updates(): Flow<Throwable> = loadFailures

    /**
     * Failures of search.
     */
    fun secondaryUpdates(): Flow<Throwable> = searchFailures

    suspend fun load() {
        try {
            // The list is replaced only after the fetch and mapping succeed.
            channelList.value = socialRepository.fetchChannels().map(::toChannel)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            loadFailures.emit(e)
        }
    }

    /**
     * A null or blank query lists all channels again.
     */
    suspend fun search(query: String?) {
        try {
            // A null or blank query runs the same fetch as load, but its failures go to
            // secondaryUpdates.
            channelList.value = if (query.isNullOrBlank()) {
                socialRepository.fetchChannels()
            } else {
                socialRepository.searchChannels(query)
            }.map(::toChannel)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            searchFailures.emit(e)
        }
    }

    /**
     * postImage may be absent, and the channel's image URL is then null.
     */
    private fun toChannel(channel: SocialChannel) =
        Channel(channel.id, channel.properties.title, channel.properties.postImage?.url, channel.key)
}
