package app.api

import retrofit2.HttpException

/**
 * The backend answered with an error status.
 */
class ResponseException(response: ApiResponse) : HttpException(response.response)
