/*
 * Checks the one-shot Event wrapper over LiveData. BaseViewModel.postEvent delivers through the
 * main looper, so each post is followed by an idle. The owner is held at RESUMED, so each observer
 * is active as soon as it is added.
 */
package com.valnebex.unily

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventTest {
    private val owner = object : LifecycleOwner {
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override val lifecycle: Lifecycle get() = registry
    }
    private val viewModel = BaseViewModel()
    private val codes = MutableLiveData<Event<String>>()

    @Test
    fun postedEventIsHandledOnce() {
        val seen = mutableListOf<String>()
        // Posted before anyone observes: the first observer added receives it, and because its
        // content is then consumed, the second observer gets nothing.
        viewModel.postEvent(codes, "ABC123")
        shadowOf(Looper.getMainLooper()).idle()

        codes.observeContent(owner) { seen += "first:$it" }
        codes.observeContent(owner) { seen += "second:$it" }
        viewModel.postEvent(codes, "XYZ789")
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("first:ABC123", "first:XYZ789"), seen)
    }

    @Test
    fun filterPassesOnlyMatchingEvents() {
        val seen = mutableListOf<String>()
        // The filtered observer is registered first and consumes the matching event. A rejected
        // event stays unconsumed, so only the unfiltered observer sees it.
        codes.filter { it.startsWith("A") }.observeContent(owner) { seen += "filtered:$it" }
        codes.observeContent(owner) { seen += "all:$it" }

        viewModel.postEvent(codes, "ABC123")
        shadowOf(Looper.getMainLooper()).idle()
        viewModel.postEvent(codes, "XYZ789")
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("filtered:ABC123", "all:XYZ789"), seen)
    }
}
