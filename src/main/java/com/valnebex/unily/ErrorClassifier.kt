/*
 * Maps a failure to a dialog code: I/O errors to NETWORK, Retrofit HTTP errors to API and anything
 * else to UNKNOWN.
 */
package com.valnebex.unily

import retrofit2.HttpException
import java.io.IOException

object ErrorClassifier {
    fun toErrorCode(throwable: Throwable) = when (throwable) {
        is IOException -> DialogConstants.NETWORK
        is HttpException -> DialogConstants.API
        else -> DialogConstants.UNKNOWN
    }
}
