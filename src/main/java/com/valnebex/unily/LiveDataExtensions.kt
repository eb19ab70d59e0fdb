/*
 * Adds extensions for LiveData streams of one-shot Event values. filter and firstOnly derive new
 * streams, and the observe helpers unwrap each event so that its content reaches at most one
 * observer.
 */
package com.valnebex.unily

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.switchMap

fun <T> LiveData<Event<T>>.filter(block: (T) -> Boolean): LiveData<Event<T>> {
    val result = MediatorLiveData<Event<T>>()

    // peekContent is used so that filtering does not consume the event. Null values and rejected
    // events are dropped, not forwarded.
    result.addSource(this) { content ->
        if (content != null && block(content.peekContent())) {
            result.value = content
        }
    }

    return result
}

fun <T> LiveData<Event<T>>.firstOnly(): LiveData<Event<T>> {
    // This flag is captured per call, so each stream returned by firstOnly forwards only the first
    // event it receives.
    var firstTaken = false

    // only the first event gets a source; later ones map to no source at all
    return switchMap {
        when (firstTaken) {
            true -> null
            false -> MutableLiveData<Event<T>>().apply {
                firstTaken = true
                value = it
            }
        }
    }
}

fun <T> LiveData<Event<T>>.observeContent(owner: LifecycleOwner, observer: (T) -> Unit) {
    this.observe(owner, Observer { event ->
        event.getContentIfNotHandled()?.let {
            observer(it)
        }
    })
}

/**
 * The content is consumed but discarded, so the observer learns only that an event arrived.
 */
fun <T> LiveData<Event<T>>.observeTrigger(observer: () -> Unit) {
    this.observeForever { event ->
        event?.getContentIfNotHandled()?.let {
            observer()
        }
    }
}

fun <T> LiveData<Event<T>>.observeEventContent(observer: (T) -> Unit) {
    this.observeForever { event ->
        event?.getContentIfNotHandled()?.let {
            observer(it)
        }
    }
}
