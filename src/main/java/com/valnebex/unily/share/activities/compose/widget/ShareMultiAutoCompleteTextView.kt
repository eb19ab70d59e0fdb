package com.valnebex.unily.share.activities.compose.widget

import android.content.Context
import android.os.Build
import android.text.Editable
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView
import compose.SocialMetaData
import app.compose.UserToken
import span.MentionSpan
import com.valnebex.unily.R

/**
 * Allows suggestion lists to be shown multiple times in the text view
 */
class ShareMultiAutoCompleteTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatMultiAutoCompleteTextView(context, attrs) {

    private val suggestionAdapter: ArrayAdapter<SocialMetaData> by lazy {
        ArrayAdapter(
            context, R.layout.share_compose_token_view,
            R.id.share_compose_token_view_text,
            ArrayList<SocialMetaData>()
        )
    }

    init {
        setAdapter<ArrayAdapter<SocialMetaData>>(suggestionAdapter)
    }

    private fun refreshDropDownPosition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // the results can be refreshed directly
            refreshAutoCompleteResults()
        } else {
            // the repeated calls confuse this drop down to bind to the top of the text view.
            // However, updating the text, makes it re-layout to the correct place.
            val selectionStart: Int = selectionStart
            // Replacing the text resets the selection, so it is saved first and restored
            // afterwards.
            val selectionEnd: Int = selectionEnd
            setText(text)
            setSelection(selectionStart, selectionEnd)
        }

        // we align the drop down to be just below the current cursor line
        dropDownVerticalOffset = -(height - positionBelowCursor)
    }

    private fun onSuggestionClicked(listener: () -> Unit, parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val mentionData = parent.getItemAtPosition(position) as SocialMetaData
        // Only user tokens become mentions; clicking any other suggestion neither changes spans
        // nor calls the listener.
        if (mentionData is UserToken) {
            updateLastMentionWithData(mentionData)
            listener()
        }
    }

    private fun updateLastMentionWithData(mentionData: UserToken) {
        //go through all the spans to match to tag
        val editable: Editable = editableText
        val mentionSpans =
            editable.getSpans(0, editable.length, MentionSpan::class.java)

        // for each span that matches the mentions text, assign the mention data
        for (span in mentionSpans) {
            // already has been assigned
            if (span.getMention() != null) {
                continue
            }

            val start: Int = editable.getSpanStart(span)
            val end: Int = editable.getSpanEnd(span)

            // Trimmed so spaces inside the span still match the token text; every unassigned span
            // with that text gets the same token.
            val text = editable.subSequence(start, end).toString().trim()
            if (text == mentionData.text) {
                span.setMention(mentionData)
            }
        }
    }

    private val positionBelowCursor: Int
        get() {
            val selectionStart: Int = this.selectionStart
            val layout = layout
            val line = layout.getLineForOffset(selectionStart)
            val baseline = layout.getLineBaseline(line)
            // The line's bottom: baseline 40 and descent 8 give 48.
            return baseline + layout.getLineDescent(line)
        }

    fun setSuggestions(suggestions: List<SocialMetaData>) {
        suggestionAdapter.clear()
        suggestionAdapter.addAll(suggestions)
        suggestionAdapter.notifyDataSetChanged()
        // An empty list closes the drop down instead of showing an empty one.
        if (suggestions.isNotEmpty()) {
            refreshDropDownPosition()
        } else {
            dismissDropDown()
        }
    }

    /**
     * Sets a listener to be notified when a token is applied
     *
     * @param listener The listener
     */
    fun setOnMentionDataAppliedListener(listener: () -> Unit){
        // Replaces any earlier item click listener, so only the latest listener is notified.
        onItemClickListener = AdapterView.OnItemClickListener{ parent, view, position, id ->
            onSuggestionClicked(listener, parent, view, position, id)
        }
    }
}
