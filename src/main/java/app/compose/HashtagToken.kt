/*
 * Represents a hashtag as a '#'-prefixed name token; equality and hashing follow the wrapped
 * hashtag, and its string form is the token itself.
 */
package app.compose

import com.valnebex.unily.share.services.social.Hashtag

internal class HashtagToken(private val hashtag: Hashtag) : ComposeToken("#${hashtag.name}") {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HashtagToken) return false
        return hashtag == other.hashtag
    }

    override fun hashCode(): Int {
        return hashtag.hashCode()
    }

    override fun toString(): String {
        return token
    }
}
