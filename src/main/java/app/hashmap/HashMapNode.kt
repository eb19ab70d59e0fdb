/*
 * Keeps a persistent map by copying: each put or remove wraps a fresh HashMap built from the
 * current entries, so maps handed out earlier never change.
 */
package app.hashmap

/**
 * A read-only map whose put and remove return a new map and leave the receiver unchanged.
 */
class HashMapNode private constructor(private val entriesMap: Map<Any?, Any?>) :
    AbstractMap<Any?, Any?>() {

    companion object {
        private val EMPTY = HashMapNode(emptyMap())

        fun empty(): HashMapNode = EMPTY
    }

    override val entries: Set<Map.Entry<Any?, Any?>>
        get() = entriesMap.entries

    override val size: Int
        get() = entriesMap.size

    override fun containsKey(key: Any?) = entriesMap.containsKey(key)

    override fun get(key: Any?): Any? = entriesMap[key]

    fun put(key: Any?, value: Any?): HashMapNode =
        HashMapNode(HashMap(entriesMap).also { it[key] = value })

    /**
     * When the key is absent, the receiver itself is returned and no copy is made.
     */
    fun remove(key: Any?): HashMapNode =
        if (!containsKey(key)) this else HashMapNode(HashMap(entriesMap).also { it.remove(key) })
}
