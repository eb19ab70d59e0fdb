package http

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * A parsed http or https URL; its path is "/" when the URL names none.
 */
class ParsedUrl private constructor(private val url: HttpUrl) {
    fun host(): String = url.host

    /**
     * Keeps percent escapes, e.g. "/a%20b" rather than "/a b".
     */
    fun path(): String = url.encodedPath

    companion object {
        /**
         * Null when the text is not an http or https URL.
         */
        fun parse(url: String): ParsedUrl? = url.toHttpUrlOrNull()?.let { ParsedUrl(it) }
    }
}
