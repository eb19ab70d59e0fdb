package com.valnebex.unily

import android.text.Editable
import android.text.TextWatcher

internal class PinTextChanges {

    /**
     * Each subscriber gets its own listener on the wrapped input, so several subscriptions watch
     * the same view independently.
     */
    fun textChanges(pinWrapper: PinInput): x5.k_2<String> =
        x5.k_2.i { emitter: x5.l_2<String> ->

            TextChangeListener(emitter, pinWrapper).also { listener ->
                pinWrapper.addTextWatcher(listener)
                // Registering the listener as the disposable ties removal of the watcher to
                // disposal of the subscription.
                emitter.a(listener)
            }
        }

    private class TextChangeListener(
        private val emitter: x5.l_2<String>,
        private val pinWrapper: PinInput
    ) : y5.a_2(), TextWatcher {

        override fun a() {
            // Runs on disposal and detaches this watcher so the view stops holding it.
            pinWrapper.removeTextWatcher(this)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Emits only while not yet disposed; a null text becomes the string "null".
            if (!d()) s.toString().let {
                emitter.c(it)
            }
        }

        override fun afterTextChanged(s: Editable?) = Unit
    }
}
