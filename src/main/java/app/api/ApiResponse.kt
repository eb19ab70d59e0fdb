package app.api

import retrofit2.Response

/**
 * A backend's answer to a call.
 */
class ApiResponse(val response: Response<*>) {
    val isSuccessful: Boolean
        get() = response.isSuccessful

    /**
     * The HTTP status, such as 404. isSuccessful is true only for 200 to 299.
     */
    val code: Int
        get() = response.code()
}
