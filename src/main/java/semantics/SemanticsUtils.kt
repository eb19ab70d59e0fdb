package semantics

import layout.LayoutNode
import layout.NodeCoordinator

/**
 * Searches for a node from the current node recursively.
 *
 * If predicate function evaluates true for the current node then return it,
 * otherwise search from its children recursively.
 */
internal fun LayoutNode.findNode(predicate: (LayoutNode) -> Boolean): LayoutNode? {
    // Pre-order depth-first search: a matching node is returned before any of its descendants are
    // checked.
    if (predicate(this)) return this

    for (child in children) {
        child.findNode(predicate)?.let { return it }
    }
    return null
}

/**
 * Traverses the tree of LayoutNodes recursively, in order to collect [SemanticsWrapper]s.
 *
 * When a node with a [SemanticsWrapper] is encountered, it is added to the list;
 * otherwise the search continues from its children.
 *
 * @return a mutable list of [SemanticsWrapper] collected from the tree.
 */
internal fun LayoutNode.collectNodes(
    list: MutableList<SemanticsWrapper> = mutableListOf()
): MutableList<SemanticsWrapper> {
    // A node without semantics ends the walk, so its descendants are never visited, even ones that
    // have semantics.
    if (!hasSemantics) return list

    // First, sort the children that have semantics
    val sortedNodes = children.filter { it.hasSemantics }
        .map { SemanticsSortKey(this, it) }
        .sortNodes()
        .map { it.node }

    // A child with its own wrapper is collected and not descended into. Other children pass the
    // same list down, so the results keep the sorted tree order.
    sortedNodes.forEach { it ->
        val wrapper = it.getSemanticsWrapper()
        if (wrapper != null) {
            list.add(wrapper)
        } else {
            it.collectNodes(list)
        }
    }
    return list
}

/**
 * Sorts the keys, recording the sort strategy that is used.
 */
private fun List<SemanticsSortKey>.sortNodes(): List<SemanticsSortKey> =
    try {
        SemanticsSortKey.record(SemanticsSortKey.SortStrategy.Stripe)
        // Each attempt sorts a fresh copy, so a stripe sort that throws leaves no half-sorted list
        // behind, and the receiver is never reordered.
        this.toMutableList().apply { sort() }
    } catch (e: IllegalArgumentException) {
        // Fall back on location sort when the stripe sort breaks existing transitivity.
        SemanticsSortKey.record(SemanticsSortKey.SortStrategy.Location)
        this.toMutableList().apply { sort() }
    }

/**
 * Returns the semantics coordinator of this node, else its [SemanticsWrapper],
 * else its own [NodeCoordinator].
 */
internal fun LayoutNode.nearestSemantics(): NodeCoordinator =
    getSemanticsCoordinator() ?: getSemanticsWrapper() ?: coordinator
