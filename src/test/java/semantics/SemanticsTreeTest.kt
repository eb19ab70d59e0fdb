/*
 * Builds a small LayoutNode tree whose nodes carry chains of SemanticsWrapper. It checks the root
 * semantics node, findNode, the sorted collection of nodes, hit testing, and a wrapper's merged
 * configuration.
 */
package semantics

import layout.LayoutNode
import layout.packPosition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class SemanticsTreeTest {
    /**
     * Positions and sizes are given in the parent's frame. Wrapping in reverse order leaves the
     * first modifier outermost: for modifiers 3 then 4, 4 wraps the base first and 3 wraps 4.
     */
    private fun node(x: Int, y: Int, width: Int, height: Int, vararg modifiers: SemanticsModifier) =
        LayoutNode().apply {
            this.x = x
            this.y = y
            this.width = width
            this.height = height
            modifiers.reversed().forEach { coordinator = SemanticsWrapper(coordinator, it) }
        }

    private fun modifier(id: Int, vararg properties: Pair<String, Any?>) =
        SemanticsModifier(id, SemanticsConfiguration().apply { properties.forEach { (k, v) -> this[k] = v } })

    private val bottom = node(0, 50, 100, 50, modifier(2, "label" to "bottom"))
    private val top = node(0, 0, 100, 50,
        modifier(3, "label" to "top"), modifier(4, "label" to "inner", "role" to "button"))
    /**
     * plain has no semantics of its own. Its child carrying modifier 5 is expected to stay out of
     * the collected nodes.
     */
    private val plain = node(0, 0, 10, 10).apply { children.add(node(0, 0, 10, 10, modifier(5))) }
    private val root = node(0, 0, 100, 100, modifier(1)).apply { children.addAll(listOf(bottom, top, plain)) }

    /**
     * Reads the id back from a wrapper, so assertions compare ids rather than wrappers.
     */
    private val SemanticsWrapper.id get() = (modifier as SemanticsModifier).id

    @Test
    fun rootNodeFindAndSortedCollection() {
        assertSame(root.getSemanticsWrapper(), SemanticsTree(root).unmergedRootSemanticsNode().wrapper)
        assertSame(bottom, root.findNode { it.y == 50 })
        // Sorted top to bottom; a node without semantics is not walked into.
        assertEquals(listOf(3, 2), root.collectNodes().map { it.id })
    }

    @Test
    fun hitTestAndMergedConfiguration() {
        val hits = mutableListOf<SemanticsWrapper>()
        // (20, 70) lies inside the root and inside bottom, whose y runs from 50 to 100, so the
        // hits are 1 then 2. (20, 120) lies outside the root, and nothing is hit.
        root.coordinator.hitTest(packPosition(20, 70), hits)
        assertEquals(listOf(1, 2), hits.map { it.id })
        hits.clear()
        root.coordinator.hitTest(packPosition(20, 120), hits)
        assertEquals(emptyList<Int>(), hits.map { it.id })

        // Merging top's outer wrapper takes its own label "top" over the inner "inner" and adds
        // the inner "button" role.
        val merged = top.getSemanticsWrapper()!!.getMergedConfig()
        assertEquals("top", merged["label"])
        assertEquals("button", merged["role"])
        // Merging leaves the outer modifier's own configuration unchanged.
        assertEquals(null, (top.getSemanticsWrapper()!!.modifier as SemanticsModifier).configuration["role"])
    }
}
