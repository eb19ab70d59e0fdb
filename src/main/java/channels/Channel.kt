/*
 * Holds one channel's id, name, optional url and key as a serializable value, with equality and
 * hashing taken over all four fields so that equal channels hash alike.
 */
package channels

import java.io.Serializable

class Channel(
    private val channelId: Int,
    val name: String,
    private val url: String?,
    val key: String
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Channel) return false

        if (channelId != other.channelId) return false
        if (name != other.name) return false
        if (url != other.url) return false
        if (key != other.key) return false

        return true
    }

    override fun hashCode(): Int {
        var result = channelId.hashCode()
        result = 31 * result + name.hashCode()
        // A null url adds 0; each step multiplies the running result by 31 before adding the next
        // field.
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + key.hashCode()
        return result
    }

    override fun toString(): String =
        "Channel(id=$channelId, name=$name, url=$url, key=$key)"
}
