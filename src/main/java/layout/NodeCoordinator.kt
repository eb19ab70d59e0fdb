package layout

import semantics.SemanticsWrapper

/** Packs a position into one Long: x in the high 32 bits, y in the low 32 bits. */
fun packPosition(x: Int, y: Int): Long = (x.toLong() shl 32) or (y.toLong() and 0xFFFFFFFFL)

/**
 * Arithmetic shift keeps the sign, so a negative x comes back negative.
 */
private fun Long.px() = (this shr 32).toInt()

/**
 * The low 32 bits are y with its sign: packPosition(-3, 5) reads back as x -3, y 5.
 */
private fun Long.py() = toInt()

/**
 * The innermost coordinator of a [LayoutNode]. It hands hit tests on to the node's children;
 * [LayoutNodeWrapper]s wrap it.
 */
open class NodeCoordinator(val layoutNode: LayoutNode) {
    // Null marks the innermost coordinator and ends the chain walk in LayoutNode.
    open val wrapped: NodeCoordinator?
        get() = null

    /**
     * Maps a position in the parent's space into this coordinator's. Only the node's outermost
     * coordinator is offset, by the node's place in its parent.
     */
    fun fromParentPosition(position: Long): Long =
        if (layoutNode.coordinator !== this) position
        else packPosition(position.px() - layoutNode.x, position.py() - layoutNode.y)

    // until excludes the edge: x == width is outside, and a zero width or height contains no
    // point.
    fun withinLayerBounds(position: Long): Boolean =
        position.px() in 0 until layoutNode.width && position.py() in 0 until layoutNode.height

    /** Whether a pointer at [position] passes through this coordinator and what it wraps. */
    open fun isTransparent(position: Long): Boolean = false

    internal open fun hitTest(
        pointerPosition: Long,
        hitSemanticsWrappers: MutableList<SemanticsWrapper>
    ) {
        // A pointer outside this node never reaches its children, even ones placed outside its
        // bounds.
        if (!withinLayerBounds(pointerPosition)) return
        // The last child is drawn on top, so it is tested first.
        for (child in layoutNode.children.asReversed()) {
            val childCoordinator = child.coordinator
            // Each child shifts the position by its own x and y before testing.
            childCoordinator.hitTest(childCoordinator.fromParentPosition(pointerPosition), hitSemanticsWrappers)
        }
    }

    // Called by the LayoutNode coordinator setter once the coordinator is stored.
    open fun attach() {}

    open fun onRemoved() {}
}
