package layout

import android.view.View
import semantics.SemanticsModifier
import semantics.SemanticsWrapper

/**
 * A node of the layout tree: its place in its parent, its size, its children, and the chain of
 * coordinators that wrap its own inner coordinator, one for each modifier.
 */
class LayoutNode {
    val children = mutableListOf<LayoutNode>()
    var x = 0
    var y = 0
    var width = 0
    var height = 0

    /** The view that shows this tree; it is invalidated when the node's semantics change. */
    var semanticsHandle: View? = null

    /** The outermost coordinator. A wrapper set here must wrap the previous one. */
    var coordinator: NodeCoordinator = NodeCoordinator(this)
        set(value) {
            // Stored before attach, so attach sees the new coordinator as outermost, which
            // fromParentPosition relies on.
            field = value
            value.attach()
        }

    /**
     * True when any coordinator in the chain carries semantics, wrapper or modifier.
     */
    val hasSemantics: Boolean
        get() = getSemanticsCoordinator() != null || getSemanticsWrapper() != null

    /**
     * Walks outermost to innermost and stops after the coordinator whose wrapped is null.
     */
    private fun coordinators() = generateSequence(coordinator) { it.wrapped }

    /** The outermost [SemanticsWrapper] of the chain. */
    internal fun getSemanticsWrapper(): SemanticsWrapper? =
        coordinators().firstOrNull { it is SemanticsWrapper } as SemanticsWrapper?

    /** The outermost plain wrapper that carries a [SemanticsModifier]. */
    fun getSemanticsCoordinator(): NodeCoordinator? = coordinators().firstOrNull {
        // A SemanticsWrapper is skipped here; getSemanticsWrapper reports it.
        it !is SemanticsWrapper && (it as? LayoutNodeWrapper)?.modifier is SemanticsModifier
    }
}
