package app.push

object UrlNormalizer {
    fun normalizeUrl(url: String): String =
        if (url.startsWith("https://") || url.startsWith("http://")) {
            url
        } else {
            "https://$url"
        }
}
