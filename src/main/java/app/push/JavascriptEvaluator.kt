package app.push

/**
 * Runs JavaScript in the page; the result arrives as a JSON string.
 */
interface JavascriptEvaluator {
    /**
     * The result comes only through the callback, not as a return value.
     */
    fun evaluate(js: String, result: (String) -> Unit)
}
