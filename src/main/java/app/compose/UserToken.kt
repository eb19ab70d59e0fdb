/*
 * Represents a user as an '@'-prefixed display-name token; equality and hashing follow the wrapped
 * user, and its string form is the token.
 */
package app.compose

import com.valnebex.unily.share.services.social.User

internal class UserToken(val user: User) : ComposeToken("@${user.displayName}") {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserToken) return false
        return user == other.user
    }

    override fun hashCode(): Int {
        return user.hashCode()
    }

    override fun toString(): String {
        return token
    }
}
