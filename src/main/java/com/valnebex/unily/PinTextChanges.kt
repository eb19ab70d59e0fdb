/*
 * Turns text edits on a PinInput into an RxJava Observable of the whole current text. Each
 * subscription registers its own TextWatcher. Disposing the subscription removes that watcher
 * again through MainThreadDisposable, which runs onDispose on the main thread.
 */
package com.valnebex.unily

import android.text.Editable
import android.text.TextWatcher
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.MainThreadDisposable

internal class PinTextChanges {

    fun textChanges(pinWrapper: PinInput): Observable<String> =
        Observable.create { emitter: ObservableEmitter<String> ->

            TextChangeListener(emitter, pinWrapper).also { listener ->
                pinWrapper.addTextWatcher(listener)
                // Ties the listener's lifetime to the subscription, so disposing it unregisters
                // the watcher.
                emitter.setDisposable(listener)
            }
        }

    private class TextChangeListener(
        private val emitter: ObservableEmitter<String>,
        private val pinWrapper: PinInput
    ) : MainThreadDisposable(), TextWatcher {

        override fun onDispose() {
            pinWrapper.removeTextWatcher(this)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Emits the full text, not just the change: typing "3" after "12" emits "123". Nothing
            // is emitted once the listener is disposed.
            if (!isDisposed()) s.toString().let {
                emitter.onNext(it)
            }
        }

        override fun afterTextChanged(s: Editable?) = Unit
    }
}
