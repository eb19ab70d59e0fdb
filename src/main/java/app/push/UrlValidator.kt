package app.push

import java.net.URL

object UrlValidator {
    /**
     * Blank and tel: values count as valid and skip URL parsing.
     */
    fun isValidUrl(url: String): Boolean = when {
        url.isBlank() -> true
        url.startsWith("tel:") -> true
        else -> try {
            // Constructed only to see whether java.net.URL accepts the string.
            URL(url)
            true
        } catch (e: Exception) {
            T6.a_2.f("bad PN url ignored: $url")
            false
        }
    }
}
