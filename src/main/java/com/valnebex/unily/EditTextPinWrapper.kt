package com.valnebex.unily

import android.text.TextWatcher
import android.widget.EditText
import java.lang.reflect.Field
import me.philio.pinentry.PinEntryView

/**
 * [PinInput] wrapping the provided [pinEntryView].
 *
 * Unless [editTextF] is given, the [EditText] contained in [pinEntryView] is read by
 * reflection from its private field "editText".
 */
internal class EditTextPinWrapper(
    private val pinEntryView: PinEntryView,
    editTextF: () -> EditText = { editTextField.get(pinEntryView) as EditText }
) : PinInput {

    // Resolved once at construction, so the reflective read happens only once per wrapper.
    private val editText: EditText = editTextF()

    companion object {
        // Looked up once per process; throws at class initialisation if the field "editText" does not
        // exist.
        val editTextField: Field =
            PinEntryView::class.java.getDeclaredField("editText").apply {
                // The field is private, so access must be enabled before get() can read it.
                isAccessible = true
            }
    }

    override fun addTextWatcher(watcher: TextWatcher) {
        // Watchers go to the entry view itself, not to the inner EditText.
        pinEntryView.addTextChangedListener(watcher)
    }

    override fun removeTextWatcher(watcher: TextWatcher) {
        pinEntryView.removeTextChangedListener(watcher)
    }

    override fun append(text: CharSequence) {
        editText.append(text)
    }

    override fun clearText() {
        // Clears the existing Editable in place instead of replacing the text.
        editText.text.clear()
    }
}
