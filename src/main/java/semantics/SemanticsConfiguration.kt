package semantics

/**
 * Semantics properties by name.
 */
class SemanticsConfiguration {
    /**
     * Insertion order is kept, so toString lists properties in the order they were set.
     */
    private val properties = LinkedHashMap<String, Any?>()

    operator fun set(name: String, value: Any?) {
        properties[name] = value
    }

    operator fun get(name: String): Any? = properties[name]

    fun isEmpty() = properties.isEmpty()

    /**
     * Values are shared, not copied: only the map is new.
     */
    fun copy() = SemanticsConfiguration().also { it.properties.putAll(properties) }

    /** Adds the properties of [other] that this configuration lacks; its own values stay. */
    fun merge(other: SemanticsConfiguration) {
        // putIfAbsent treats a name mapped to null as absent, so its null is overwritten by the
        // other's value.
        other.properties.forEach { (name, value) -> properties.putIfAbsent(name, value) }
    }

    override fun toString() = properties.toString()
}
