package app.persistent

import app.markers.EmptyMarker

/**
 * The links of one element of a PersistentHashSet: the elements before and after it, or
 * EmptyMarker.instance at either end.
 */
class Node(
    private val previous: Any? = EmptyMarker.instance,
    private val next: Any? = EmptyMarker.instance
) {
    /**
     * Returns a new Node. This one keeps its old links.
     */
    fun withNext(element: Any?) = Node(previous, element)

    fun withPrev(element: Any?) = Node(element, next)

    /**
     * An identity check against the marker, so a null neighbour still counts as present.
     */
    fun hasPrev() = previous !== EmptyMarker.instance

    fun hasNext() = next !== EmptyMarker.instance

    fun prev() = previous

    fun next() = next
}
