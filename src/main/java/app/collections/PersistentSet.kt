package app.collections

/**
 * A read-only set whose add and remove return a new set and leave the receiver unchanged.
 */
interface PersistentSet : Set<Any?> {
    /**
     * Returns the new set. A caller that drops the result keeps the unchanged receiver.
     */
    fun add(element: Any?): PersistentSet

    fun remove(element: Any?): PersistentSet
}
