/*
 * Retrofit endpoints for offline content, each returning an RxJava Single: fetch a user's
 * manifest, delete one content item for a user, and download a raw body.
 */
package app.offline.api

import retrofit2.Response
import com.valnebex.unily.offline.db.ManifestResponse
import okhttp3.ResponseBody
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Url
import io.reactivex.Single

interface OfflineApi
{
    /**
     * Get a ManifestResponse instance for the
     * specified app user.
     */
    @GET("/api/v1/offline-content/{userID}")
    fun fetchManifest(@Path("userID") userID: String): Single<ManifestResponse>

    @DELETE("api/v1/offline-content/{userID}/{contentId}")
    fun deleteContent(@Path("userID") userID: String, @Path("contentId") contentId: String)
            : Single<Response<ResponseBody>>

    // The whole request target comes from contentUrl through @Url, so no fixed path is added.
    @GET
    fun downloadFromUrl(@Url contentUrl: String): Single<ResponseBody>
}
