/*
 * Immutable set whose map links each element to a Node holding its previous and next neighbours.
 * Every add or remove that changes contents returns a new PersistentHashSet with updated first,
 * last and map. Iteration starts at first and follows the links.
 */
package app.persistent

import app.collections.PersistentSet
import app.hashmap.HashMapNode
import app.markers.EmptyMarker

// Keeps insertion order by linking each element to its previous and next element.
class PersistentHashSet(
    private val first: Any?,
    private val last: Any?,
    private val hashMap: HashMapNode
) : AbstractSet<Any?>(), PersistentSet {

    companion object {
        /**
         * EmptyMarker fills first and last when there are no elements.
         */
        private val EMPTY =
            PersistentHashSet(EmptyMarker.instance, EmptyMarker.instance, HashMapNode.empty())

        fun getEmpty(): PersistentSet = EMPTY
    }

    override val size: Int
        get() = hashMap.size

    /**
     * Adding an element already present returns this same instance unchanged.
     */
    override fun add(element: Any?): PersistentSet {
        if (hashMap.containsKey(element)) {
            return this
        } else if (isEmpty()) {
            val map = hashMap.put(element, Node())
            return PersistentHashSet(element, element, map)
        } else {
            // Appending relinks the tail: for elements a then b, adding c gives b's node next = c,
            // a new node for c with previous = b, and c as the new last.
            val lastNode = (hashMap[last]!! as Node)

            val map = hashMap
                .put(last, lastNode.withNext(element))
                .put(element, Node(previous = last))

            return PersistentHashSet(first, element, map)
        }
    }

    override operator fun contains(element: Any?) = hashMap.containsKey(element)

    override operator fun iterator(): Iterator<Any?> = PersistentSetIterator(first, hashMap)

    /**
     * An absent element returns this. For a, b, c, removing b points a's next to c and c's
     * previous to a, while first and last stay the same.
     */
    override fun remove(element: Any?): PersistentSet {
        val node: Node = (hashMap[element] ?: return this) as Node
        var map = hashMap.remove(element)

        if (node.hasPrev()) {
            val prevNode = (map[node.prev()]!! as Node)
            map = map.put(node.prev(), prevNode.withNext(node.next()))
        }

        if (node.hasNext()) {
            val nextNode = (map[node.next()]!! as Node)
            map = map.put(node.next(), nextNode.withPrev(node.prev()))
        }

        // Removing the head promotes its successor to first, and removing the tail promotes its
        // predecessor to last.
        val newFirst = if (!node.hasPrev()) node.next() else first
        val newLast = if (!node.hasNext()) node.prev() else last

        return PersistentHashSet(newFirst, newLast, map)
    }
}
