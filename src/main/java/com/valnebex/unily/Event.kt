/*
 * Wraps a value so that getContentIfNotHandled delivers it once, while peekContent can read it any
 * number of times.
 */
package com.valnebex.unily

@Suppress("unused")
data class Event<out T>(private val content: T) {
    private var hasBeenHandled = false

    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }

    fun peekContent(): T = content
}
