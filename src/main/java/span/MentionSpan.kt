package span

import android.text.style.ForegroundColorSpan
import app.compose.UserToken

/**
 * Colours a mention typed in the compose text; the user it names is set once a suggestion is
 * chosen, and stays null until then.
 */
internal class MentionSpan(val text: String, private var mention: UserToken?, color: Int) : ForegroundColorSpan(color) {
    fun getMention(): UserToken? = mention

    /**
     * Takes a non-null user, so once a suggestion is chosen the mention can be replaced but never
     * cleared again.
     */
    fun setMention(mention: UserToken) {
        this.mention = mention
    }
}
