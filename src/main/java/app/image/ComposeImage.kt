package app.image

/**
 * An image attached on the compose screen, known by the URI it was picked from. Its id is that
 * URI, so the grid loads and matches a cell by it.
 */
sealed class ComposeImage(open val uri: String) {
    /**
     * Two images picked from the same URI have the same id.
     */
    val id: String
        get() = uri
}
