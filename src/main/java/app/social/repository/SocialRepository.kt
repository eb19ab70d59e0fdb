/*
 * Builds GraphQL query strings for social channels, hashtags and users, sends them through
 * SocialApi, and unwraps the nested response data into lists. Each suspend method takes the same
 * path. It wraps its query in a GraphQlRequest with null as the second argument and switches to
 * ioDispatcher to call the API. A non-success status is logged and thrown as an HttpException.
 * Otherwise the method walks the nullable response chain and fails if any link is null. Network
 * IOExceptions are logged under TAG and rethrown, so callers must handle both kinds of failure.
 */
package app.social.repository

import retrofit2.HttpException
import com.valnebex.unily.share.services.social.Channel
import com.valnebex.unily.share.services.social.GraphQlRequest
import com.valnebex.unily.share.services.social.Hashtag
import com.valnebex.unily.share.services.social.User
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Repository for data operations relating to social upload content.
 *
 * @property socialApi social content upload api.
 * @property ioDispatcher dispatcher to use for background operations.
 */
class SocialRepository(
    private val socialApi: SocialApi,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {

    fun channelsQuery(): String {
        // This fixed query uses skip 0 and take 100, so it returns at most the first hundred
        // channels and pages no further.
        return "query socialChannelsViewCount { content { byQueryText(queryText:\"+documentTypePath:socialchannel\"" + ",skip: 0,take: 100" + ") { data { id key nodeName " +
                "properties { ... on SocialChannel { title description postImage {url}}}}}}}"
    }

    fun searchChannelsQuery(terms: String): String {
        // The trailing * after the escaped terms turns the title clause into a prefix match. For
        // example, terms news gives +title:news* inside the query text.
        return "query socialChannelsViewCount { content { byQueryText(queryText:\"+documentTypePath:socialchannel +title:" +
                "${escapeGraphQl(terms)}*\",skip: 0,take: 100) { data { id key nodeName " + "properties { ... on SocialChannel { title description postImage {url}}}}}}}"
    }

    fun hashtagsQuery(searchTerm: String): String {
        // The size 5 and active true arguments limit results to at most five active hashtags whose
        // names start with the escaped term.
        return "query { hashtags { byName(startsWith: " + "\"" + escapeGraphQl(searchTerm) + "\", active: true, size: 5) { data { id name active}}}}"
    }

    fun usersQuery(searchTerms: String): String {
        // Only approved members match, and displayName is prefix-matched with a trailing *, like
        // the channel search.
        return "query usersByQueryText { users { byQueryText(queryText: \"+umbracoMemberApproved:true +displayName:${escapeGraphQl(searchTerms)}*\") { data { key id displayName }}}}"
    }

    /**
     * Escapes backslashes and quotes so [value] stays inside a GraphQL string literal.
     */
    private fun escapeGraphQl(value: String): String =
        value.replace("\\", "\\\\").replace("\"", "\\\"")

    /**
     * Fetch a list of channels.
     */
    suspend fun fetchChannels(): List<Channel> {
        try {
            val body = GraphQlRequest(channelsQuery(), null)
            // withContext runs the API call on ioDispatcher. Anything thrown inside propagates out
            // of the block to the catch below.
            return withContext(ioDispatcher) {
                val response = socialApi.fetchChannels(body)
                val responseBody = response.body()
                if (!response.isSuccessful()) {
                    // HttpException is not an IOException, so after this log it bypasses the catch
                    // block and reaches the caller unchanged.
                    HttpException(response).let { e ->
                        Timber.tag(TAG).e(e, "Failed to fetch channels, server responded with code " + response.code())
                        throw e
                    }
                }
                val channelsResponse = responseBody?.data
                // If any link is null, error() throws IllegalStateException. This includes a
                // successful response whose body is missing. An empty list in data is returned as
                // is.
                channelsResponse?.content?.byQueryText?.data ?: error("body is null")
            }
        } catch (e: IOException) {
            // Only IO failures reach here. Rethrowing the same exception keeps its type and stack
            // for the caller.
            Timber.tag(TAG).e(e, "Unable to fetch channels")
            throw e
        }
    }

    /**
     * Search channels [terms].
     */
    suspend fun searchChannels(terms: String): List<Channel> {
        try {
            val body = GraphQlRequest(searchChannelsQuery(terms), null)
            return withContext(ioDispatcher) {
                // This is the same request path as fetchChannels, differing only in the query text
                // and the API method called.
                val response = socialApi.searchChannels(body)
                val responseBody = response.body()
                if (!response.isSuccessful()) {
                    HttpException(response).let { e ->
                        Timber.tag(TAG).e(e, "Failed to search channels, server responded with code " + response.code())
                        throw e
                    }
                }
                val channelsResponse = responseBody?.data
                channelsResponse?.content?.byQueryText?.data ?: error("body is null")
            }
        } catch (e: IOException) {
            Timber.tag(TAG).e(e, "Unable to fetch channels")
            throw e
        }
    }

    /**
     * Fetch Hashtags which begin with [searchTerm].
     *
     * @return list of Hashtags Size set to 5.
     */
    suspend fun fetchHashtags(searchTerm: String): List<Hashtag> {
        try {
            val body = GraphQlRequest(hashtagsQuery(searchTerm), null)
            return withContext(ioDispatcher) {
                val response = socialApi.fetchHashtags(body)
                val responseBody = response.body()
                if (!response.isSuccessful()) {
                    HttpException(response).let { e ->
                        Timber.tag(TAG).e(e, "Failed to fetch hashtags, server responded with code " + response.code())
                        throw e
                    }
                }
                val hashtagResponse = responseBody?.data
                // The same null rule applies: a missing hashtags, byName or data link throws
                // rather than returning an empty list.
                hashtagResponse?.hashtags?.byName?.data ?: error("body is null")
            }
        } catch (e: IOException) {
            Timber.tag(TAG).e(e, "Unable to fetch hashtags")
            throw e
        }
    }

    /**
     * Search users which are like [users]
     */
    suspend fun searchUsers(users: String): List<User> {
        try {
            val body = GraphQlRequest(usersQuery(users), null)
            return withContext(ioDispatcher) {
                val response = socialApi.searchUsers(body)
                val responseBody = response.body()
                if (!response.isSuccessful()) {
                    HttpException(response).let { e ->
                        Timber.tag(TAG).e(e, "Failed to search users, server responded with code " + response.code())
                        throw e
                    }
                }
                val userResponse = responseBody?.data
                // A missing users, byQueryText or data link throws IllegalStateException, while an
                // empty data list is returned to the caller.
                userResponse?.users?.byQueryText?.data ?: error("body is null")
            }
        } catch (e: IOException) {
            Timber.tag(TAG).e(e, "Unable to fetch users")
            throw e
        }
    }

    companion object {
        /**
         * TAG is the class's simple name and labels every Timber log call in this repository.
         */
        private val TAG = SocialRepository::class.java.simpleName
    }
}
