package app.image

import com.valnebex.unily.share.services.share.ShareComment
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The backend's comment upload: a comment alone as JSON, or a comment with its images as one
 * multipart request.
 */
internal interface ShareApi {
    /**
     * Both calls return a raw Response. An error status does not throw, so the caller must check
     * it.
     */
    @POST("api/v1/social/comments/images")
    suspend fun uploadImages(@Body body: MultipartBody): Response<Unit>

    @POST("api/v1/social/comments")
    suspend fun postComment(@Body comment: ShareComment): Response<Unit>
}
