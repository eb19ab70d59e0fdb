/*
 * A base ViewModel that is also a CoroutineScope on the IO dispatcher. It offers helpers that post
 * plain values, or one-shot Event wrappers, to LiveData from any thread.
 */
package com.valnebex.unily

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import logging.Logger

open class BaseViewModel : ViewModel(), CoroutineScope {

    private val job: CompletableJob = Job()

    /**
     * This getter runs on each access, but it always adds the same job, so every coroutine
     * launched here shares one parent.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job;

    fun postSignal(liveEvent: LiveData<Event<Unit>>) =
        postEvent(liveEvent, Unit)

    /**
     * Throws ClassCastException unless the LiveData is the MutableLiveData type.
     */
    fun <T> postValue(liveData: LiveData<T>, t: T) {
        (liveData as MutableLiveData<T>).postValue(t)
    }

    /**
     * Logs the payload's string form, then wraps it in a new Event. As with postValue, the cast
     * fails unless the LiveData is mutable.
     */
    fun <T> postEvent(liveEvent: LiveData<Event<T>>, t: T) {
        Logger.log("$t")
        (liveEvent as MutableLiveData<Event<T>>).postValue(Event(t))
    }
}
