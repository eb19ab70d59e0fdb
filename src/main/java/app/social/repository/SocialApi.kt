package app.social.repository

import com.valnebex.unily.share.services.social.ContentResponse
import com.valnebex.unily.share.services.social.GraphQlRequest
import com.valnebex.unily.share.services.social.GraphQlResponse
import com.valnebex.unily.share.services.social.HashTagsResponse
import com.valnebex.unily.share.services.social.UsersSearchResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The backend's GraphQL endpoint; each call posts one query and reads the reply's data as the
 * type that query answers with.
 */
interface SocialApi {
    /**
     * All four post to the same path; the query in the body picks what comes back. An error status
     * comes back in the Response and does not throw.
     */
    @POST("api/v1/graphql")
    suspend fun fetchChannels(@Body request: GraphQlRequest): Response<GraphQlResponse<ContentResponse>>

    @POST("api/v1/graphql")
    suspend fun searchChannels(@Body request: GraphQlRequest): Response<GraphQlResponse<ContentResponse>>

    @POST("api/v1/graphql")
    suspend fun fetchHashtags(@Body request: GraphQlRequest): Response<GraphQlResponse<HashTagsResponse>>

    @POST("api/v1/graphql")
    suspend fun searchUsers(@Body request: GraphQlRequest): Response<GraphQlResponse<UsersSearchResponse>>
}
