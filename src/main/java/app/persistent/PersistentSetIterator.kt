/*
 * Walks a persistent set in insertion order, starting from its first element and following each
 * Node's next link.
 */
package app.persistent

import java.util.ConcurrentModificationException
import java.util.NoSuchElementException

open class PersistentSetIterator(
    private var next: Any?,
    private val map: Map<Any?, Any?>
) : Iterator<Any?> {

    private var index = 0

    /**
     * The lambda throws NoSuchElementException itself, so require never raises its own
     * IllegalArgumentException.
     */
    private fun ensureHasNext() = require(hasNext()) { throw NoSuchElementException() }

    /**
     * Stops after map.size steps, so the last node's next link is never looked up.
     */
    override fun hasNext() = index < map.size

    override fun next(): Any? {
        ensureHasNext()

        val nextValue = next
        index += 1
        // A lookup miss means the element can no longer be found by its hash.
        val node = map[nextValue]
            ?: throw ConcurrentModificationException("Hash code of an element ($nextValue) has changed after it was added to the persistent set.")
        next = (node as Node).next()
        return nextValue
    }
}
