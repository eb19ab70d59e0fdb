/*
 * Stand-in for the pieces of the Compose runtime that app/util/ComposableLambdaKt.kt calls: the
 * served runtime keeps RecomposeScopeImpl and ComposableLambdaImpl internal to its module. The
 * composer here only keeps one remembered value per path of open group keys.
 */
package androidx.compose.runtime

class Composer {
    private val openGroups = ArrayList<Int>()
    /**
     * One slot per group path; Compose keeps one per remember call.
     */
    private val remembered = HashMap<List<Int>, Any?>()

    fun startReplaceableGroup(key: Int) {
        openGroups.add(key)
    }

    fun endReplaceableGroup() {
        openGroups.removeAt(openGroups.size - 1)
    }

    /** The value remembered in the current group, or [Empty] when there is none yet. */
    fun rememberedValue(): Any? =
        if (remembered.containsKey(openGroups)) remembered[openGroups] else Empty

    fun updateRememberedValue(value: Any?) {
        remembered[openGroups.toList()] = value
    }

    companion object {
        /** Marks a slot that holds no remembered value. */
        val Empty = Any()
    }
}

interface RecomposeScope

/** A scope anchored in the composition; it stays valid while it has an anchor. */
class RecomposeScopeImpl(var anchor: Any?) : RecomposeScope {
    val valid: Boolean
        get() = anchor != null
}
