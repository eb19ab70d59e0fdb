package rxutil

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Adds the subscription to the composite, so clearing the composite disposes it.
 */
fun Disposable.track(disposables: CompositeDisposable) {
    // A composite that is already disposed disposes this at once.
    disposables.add(this)
}
