package optional

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

/**
 * A value that may be absent, for Rx streams, which cannot carry null.
 */
data class Optional<T>(val value: T?) {

    /**
     * Passes on only the empty optionals.
     */
    class NullTransformer<T> : ObservableTransformer<Optional<T>, Optional<T>> {
        override fun apply(upstream: Observable<Optional<T>>): ObservableSource<Optional<T>> =
            upstream.filter { it.value == null }
    }

    /**
     * Passes on only the optionals that hold a value.
     */
    class NonNullTransformer<T> : ObservableTransformer<Optional<T>, Optional<T>> {
        override fun apply(upstream: Observable<Optional<T>>): ObservableSource<Optional<T>> =
            upstream.filter { it.value != null }
    }
}

/**
 * Null becomes an empty Optional, so a nullable value can enter an Rx stream.
 */
fun <T> T?.asOptional(): Optional<T> = Optional(this)
