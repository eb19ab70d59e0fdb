package semantics

import layout.LayoutNode

/**
 * A handle to query the semantics tree.
 */
class SemanticsTree(private val rootNode: LayoutNode) {

    /**
     * Returns the root [SemanticsNode] of the tree.
     */
    fun unmergedRootSemanticsNode(): SemanticsNode {
        // The !! throws NullPointerException when the root node has no SemanticsWrapper.
        val wrapper = rootNode.getSemanticsWrapper()!!
        return SemanticsNode(wrapper, false)
    }
}
