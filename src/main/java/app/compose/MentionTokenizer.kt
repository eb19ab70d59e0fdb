/*
 * Tells a MultiAutoCompleteTextView where '#' and '@' tokens begin and end, and how to close a
 * chosen suggestion. A token runs from a marker at the start of the text or after whitespace up to
 * the next whitespace. Terminating appends a space, keeps any spans of styled text and wraps plain
 * '@' text in a mention span.
 */
package app.compose

import android.content.res.Resources
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.widget.MultiAutoCompleteTextView
import com.valnebex.unily.AppResources
import span.MentionSpan

class MentionTokenizer(private val resources: Resources) : MultiAutoCompleteTextView.Tokenizer {
    override fun findTokenStart(text: CharSequence, cursor: Int): Int {
        var i = cursor

        // A token starts at a '#' or '@' that begins the text or follows whitespace
        while (i > 0) {
            // Example: in "hi @bo" with cursor 6, the scan reaches i=4, where '@' follows a space,
            // and returns 3.
            if ((text[i - 1] == '#' || text[i - 1] == '@') && (i == 1 || text[i - 2].isWhitespace())) {
                return i - 1
            }
            i--
        }

        // With no marker found, the token is empty and starts at the cursor.
        return cursor
    }

    override fun findTokenEnd(text: CharSequence, cursor: Int): Int {
        val length = text.length

        for (i in cursor until length) {
            if (text[i].isWhitespace()) {
                return i
            }
        }

        // Returns the first whitespace index at or after the cursor, or the text length if there
        // is none.
        return text.length
    }

    override fun terminateToken(text: CharSequence): CharSequence {
        var i = text.length

        // Steps back over trailing spaces.
        while (i > 0 && text[i - 1] == ' ') {
            i--
        }

        return if (i > 0 && text[i - 1] == ' ') {
            text
        } else {
            if (text is Spanned) {
                // Styled text keeps all its spans, copied onto the text plus one trailing space.
                val sp = SpannableString("$text ")
                TextUtils.copySpansFrom(
                    text,
                    0,
                    text.length,
                    Any::class.java,
                    sp,
                    0
                )
                sp
            } else {

                if (text.startsWith('@')) {
                    val sp = SpannableString("$text ")
                    // The span covers the added space as well and is inclusive at its start.
                    sp.setSpan(MentionSpan(text.toString(), null, resources.getColor(AppResources.mentionColor)), 0, text.length + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    sp
                } else {
                    "$text "
                }
            }
        }
    }
}
