package app.compose

/**
 * Sealed so that token handling can match every kind exhaustively. The token field holds the text
 * as displayed.
 */
sealed class ComposeToken(val token: String)
