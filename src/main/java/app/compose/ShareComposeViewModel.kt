package app.compose

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.image.CommentSharer
import app.image.ComposeImage
import app.image.ConvertedImage
import app.image.ErroredImage
import app.image.ImageClassifier
import app.image.ImageConverter
import app.image.IncompatibleImage
import app.social.repository.SocialRepository
import channels.Channel
import com.valnebex.unily.BaseViewModel
import com.valnebex.unily.Event
import com.valnebex.unily.UserSessionStore
import com.valnebex.unily.share.services.share.Attachment
import com.valnebex.unily.share.services.share.Mention
import com.valnebex.unily.share.services.share.ShareComment
import com.valnebex.unily.share.services.share.ShareType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.DI
import org.kodein.di.instance

/**
 * The share screen: the text with its @mention and #hashtag suggestions, the channel, the
 * attached images, and posting them.
 */
class ShareComposeViewModel(injector: DI) : BaseViewModel() {

    private val socialRepository: SocialRepository by injector.instance()
    private val commentSharer: CommentSharer by injector.instance()
    private val imageClassifier: ImageClassifier by injector.instance()
    private val imageConverter: ImageConverter by injector.instance()
    private val tokenizer: MentionTokenizer by injector.instance()
    private val userSessionStore: UserSessionStore by injector.instance()

    /**
     * The text, two-way bound to the text field.
     */
    val searchText = MutableLiveData<String>()

    /**
     * Users for an @ token and hashtags for a # token at the end of the text; a new text cancels
     * the search for the one before.
     */
    val suggestions: LiveData<List<ComposeToken>> = searchText.switchMap { text ->
        liveData { emit(findSuggestions(text)) }
    }

    /**
     * Starts empty, and each change replaces the whole list, so observers always get a new list.
     */
    private val imagesState = MutableLiveData<List<ComposeImage>>(emptyList())
    private val channelState = MutableLiveData<Channel>()
    private val progressState = MutableLiveData<Int>()
    private val channelRequests = MutableLiveData<Event<Unit>>()
    private val attachRequests = MutableLiveData<Event<Unit>>()
    private val postedEvents = MutableLiveData<Event<Unit>>()
    private val failures = MutableLiveData<Event<Throwable>>()
    /**
     * Users chosen in the text. At posting, only those whose token still appears in the text are
     * sent.
     */
    private var mentions: List<UserToken> = emptyList()
    private var link: String? = null

    val images: LiveData<List<ComposeImage>> get() = imagesState
    val channel: LiveData<Channel> get() = channelState
    val progress: LiveData<Int> get() = progressState
    val channelRequested: LiveData<Event<Unit>> get() = channelRequests
    val attachRequested: LiveData<Event<Unit>> get() = attachRequests
    val posted: LiveData<Event<Unit>> get() = postedEvents
    val failed: LiveData<Event<Throwable>> get() = failures

    private suspend fun findSuggestions(text: String?): List<ComposeToken> {
        if (text.isNullOrEmpty()) return emptyList()
        // The token runs from its start to the end of the text: "hi @jo" gives "@jo", and the
        // search terms are "jo".
        val token = text.substring(tokenizer.findTokenStart(text, text.length))
        // A lone "@" or "#" has no terms yet, so no search is made.
        if (token.length < 2) return emptyList()
        val terms = token.substring(1)
        // Any failed search shows no suggestions instead of ending the suggestions LiveData.
        return runCatching {
            when (token[0]) {
                '@' -> socialRepository.searchUsers(terms).map { UserToken(it) }
                '#' -> socialRepository.fetchHashtags(terms).map { HashtagToken(it) }
                else -> emptyList()
            }
        }.getOrDefault(emptyList())
    }

    /**
     * The page the screen was opened from, sent as the comment's link.
     */
    fun setLink(url: String?) {
        link = url
    }

    /**
     * The users of the mentions chosen in the text so far.
     */
    internal fun setMentions(users: List<UserToken>) {
        mentions = users
    }

    fun selectChannel(channel: Channel) {
        channelState.value = channel
    }

    /**
     * Adds the picked images as classified; each incompatible one is converted to JPEG and then
     * replaced by the converted image, or by an errored one when conversion fails.
     */
    fun addImages(uris: List<String>) {
        val added = imageClassifier.classifyAll(uris)
        // Appended after the images already attached. An empty uris list leaves the list
        // unchanged.
        imagesState.value = imagesState.value.orEmpty() + added
        // Each conversion runs in its own coroutine, so one slow image does not hold back the
        // others.
        added.filterIsInstance<IncompatibleImage>().forEach { viewModelScope.launch { convert(it) } }
    }

    private suspend fun convert(image: ComposeImage) {
        val converted = withContext(Dispatchers.IO) {
            // Stays errored unless the converter's callback hands back a file. That callback must
            // run before convert returns.
            var result: ComposeImage = ErroredImage(image.uri)
            imageConverter.convert(image) { original, file ->
                if (file != null) result = ConvertedImage(original.uri, file)
            }
            result
        }
        // Replaced by identity. If the image was removed while converting, the list is left as it
        // is.
        imagesState.value = imagesState.value.orEmpty().map { if (it === image) converted else it }
    }

    fun removeImage(image: ComposeImage) {
        // Removes the first element equal to image.
        imagesState.value = imagesState.value.orEmpty() - image
    }

    fun onAttachAction() = postSignal(attachRequests)

    /**
     * Without a channel, asks for one first; then posts the text, with the attached images as one
     * multipart request when there are any. The upload deletes converted files even when it fails,
     * so after a failure those images are converted again before the failure is reported.
     */
    fun onComposeAction() {
        // Nothing is posted until a channel is chosen. The text and images are kept for the next
        // attempt.
        val channel = channelState.value ?: return postSignal(channelRequests)
        val text = searchText.value.orEmpty()
        // The user key is empty when no user info is stored. The link attachment is left out when
        // no link was set.
        val comment = ShareComment(
            text,
            userSessionStore.loadUserInfo()?.key.orEmpty(),
            channel.key,
            link?.let { Attachment(it, ShareType.link) },
            mentions.filter { text.contains(it.token) }.map { Mention(it.user.key, it.token) }
        )
        // Taken before launching, so images added or removed during the upload do not change what
        // is sent.
        val attached = imagesState.value.orEmpty()
        viewModelScope.launch {
            try {
                if (attached.isEmpty()) {
                    commentSharer.shareText(comment)
                } else {
                    // Progress values from the upload are passed on as they arrive.
                    commentSharer.shareCommentWithImages(comment, attached) { postValue(progressState, it) }
                }
                // Sent only after the whole share call returns without throwing.
                postSignal(postedEvents)
            } catch (e: Exception) {
                // Only converted images whose file is gone are converted again. Each runs in turn,
                // so the failure is posted after all of them finish.
                attached.filter { it is ConvertedImage && !it.file.exists() }.forEach { convert(it) }
                postEvent(failures, e)
            }
        }
    }
}
