/*
 * Wraps a fixed token string and exposes it as the metadata text.
 */
package app.compose

import compose.SocialMetaData

sealed class ComposeToken(val token: String) : SocialMetaData {
    override val text: String
        get() = token
}
