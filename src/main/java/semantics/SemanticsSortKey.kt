package semantics

import layout.LayoutNode

/**
 * Orders the children of [parent] as they are read: top to bottom, then left to right. The
 * parent's child order breaks ties.
 */
class SemanticsSortKey(private val parent: LayoutNode, val node: LayoutNode) :
    Comparable<SemanticsSortKey> {

    override fun compareTo(other: SemanticsSortKey): Int {
        val a = node
        val b = other.node
        val byPlace =
            if (strategy == SortStrategy.Stripe && a.y < b.y + b.height && b.y < a.y + a.height) {
                // Nodes whose heights overlap form one stripe, read left to right.
                a.x.compareTo(b.x)
            } else {
                // Location order: top first, then left.
                compareValuesBy(a, b, { it.y }, { it.x })
            }
        // indexOf gives -1 for a node outside parent's children, sorting it before them on a tie.
        return if (byPlace != 0) byPlace
        else parent.children.indexOf(a).compareTo(parent.children.indexOf(b))
    }

    enum class SortStrategy { Stripe, Location }

    companion object {
        /** The strategy that compareTo uses: the one last recorded. */
        var strategy = SortStrategy.Stripe
            private set

        fun record(sortStrategy: SortStrategy) {
            strategy = sortStrategy
        }
    }
}
