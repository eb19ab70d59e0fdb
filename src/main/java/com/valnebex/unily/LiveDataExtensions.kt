package com.valnebex.unily

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.switchMap

fun LiveData<Event>.filter(block: (Any?) -> Boolean): LiveData<Event> {
    val result = MediatorLiveData<Event>()

    // Peeks so filtering does not consume the event; downstream observers can still handle it.
    result.addSource(this) { content ->
        if (content != null && block(content.peekContent())) {
            result.value = content
        }
    }

    return result
}

fun LiveData<Event>.firstOnly(): LiveData<Event> {
    // Shared by all observers of the returned LiveData, so the first event is taken only once
    // overall.
    var isFirst = false

    // only the first event gets a source; later ones map to no source at all
    return switchMap {
        when (isFirst) {
            true -> null
            false -> MutableLiveData<Event>().apply {
                isFirst = true
                value = it
            }
        }
    }
}

fun LiveData<Event>.observeContent(owner: LifecycleOwner, observer: (Any?) -> Unit) {
    this.observe(owner, Observer { event ->
        event.getContentIfNotHandled()?.let {
            observer(it)
        }
    })
}

fun LiveData<Event>.observeTrigger(observer: () -> Unit) {
    // Registered forever, so it is never removed automatically and keeps the observer alive.
    this.observeForever { event ->
        event?.getContentIfNotHandled()?.let {
            observer()
        }
    }
}

fun LiveData<Event>.observeEventContent(observer: (Any?) -> Unit) {
    this.observeForever { event ->
        event?.getContentIfNotHandled()?.let {
            observer(it)
        }
    }
}
