/*
 * Treats blank and tel: URLs as valid, otherwise accepts whatever java.net.URL can parse, and logs
 * each rejected URL.
 */
package app.push

import java.net.URL
import timber.log.Timber

object UrlValidator {
    fun isValidUrl(url: String): Boolean = when {
        url.isBlank() -> true
        url.startsWith("tel:") -> true
        else -> try {
            URL(url)
            true
        } catch (e: Exception) {
            Timber.w("bad PN url ignored: $url")
            false
        }
    }
}
