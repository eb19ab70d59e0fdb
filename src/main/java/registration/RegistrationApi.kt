package registration

import app.api.ApiResponse
import com.valnebex.unily.push.registration.FcmRegistration
import java.io.IOException
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The backend's push registration routes. A call blocks until the answer comes; an error status
 * comes back as an unsuccessful response, and a failed exchange throws its IOException.
 */
interface RegistrationApi {
    /**
     * Relative paths resolve against the Retrofit base URL.
     */
    @POST("api/push/fcmv1/register")
    @Throws(IOException::class)
    fun registerV1(@Body registration: FcmRegistration): ApiResponse

    @POST("api/push/fcm/register")
    @Throws(IOException::class)
    fun registerLegacy(@Body registration: FcmRegistration): ApiResponse

    /**
     * Lets Retrofit answer with an ApiResponse.
     */
    object ResponseAdapter : CallAdapter.Factory() {
        /**
         * Handles only methods returning exactly ApiResponse; null lets the other factories handle
         * the rest.
         */
        override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit) =
            if (returnType != ApiResponse::class.java) null else object : CallAdapter<Unit, ApiResponse> {
                // The body is requested as Unit; callers use only the outcome, such as code and
                // isSuccessful.
                override fun responseType(): Type = Unit::class.java

                // execute runs the exchange synchronously on the caller's thread.
                override fun adapt(call: Call<Unit>) = ApiResponse(call.execute())
            }
    }
}
