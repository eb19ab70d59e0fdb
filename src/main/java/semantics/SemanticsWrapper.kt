package semantics

import layout.LayoutNodeWrapper
import layout.NodeCoordinator

/**
 * [LayoutNodeWrapper] that holds Semantics tree information related to a layout node.
 */
internal class SemanticsWrapper(
    wrapped: NodeCoordinator,
    semanticsModifier: SemanticsModifier
) : LayoutNodeWrapper(wrapped, semanticsModifier) {

    override fun hitTest(
        pointerPosition: Long,
        hitSemanticsWrappers: MutableList<SemanticsWrapper>
    ) {
        // If either check fails, neither this wrapper nor anything it wraps is added. On a hit,
        // this wrapper is added before any deeper hits.
        if (withinLayerBounds(pointerPosition) && !isTransparent(pointerPosition)) {
            // Add the semantics wrapper to the hit results
            hitSemanticsWrappers.add(this)

            // Continue the hit test in the wrapped coordinator
            val positionInWrapped = wrapped.fromParentPosition(pointerPosition)
            wrapped.hitTest(positionInWrapped, hitSemanticsWrappers)
        }
    }

    override fun onRemoved() {
        super.onRemoved()
        // Removal and attach both invalidate the node's semantics handle after the superclass
        // runs. Nothing happens when there is no handle.
        layoutNode.semanticsHandle?.invalidate()
    }

    override fun attach() {
        super.attach()
        layoutNode.semanticsHandle?.invalidate()
    }

    /**
     * Return the semantics configuration merged with that of the next [SemanticsWrapper]
     * in the wrapped chain.
     */
    fun getMergedConfig(): SemanticsConfiguration {
        var next: NodeCoordinator? = wrapped
        var nextSemantics: SemanticsWrapper? = null
        // Stops at the nearest SemanticsWrapper down the wrapped chain. That wrapper's own
        // getMergedConfig continues the merge further down.
        while (next != null) {
            if (next is SemanticsWrapper) {
                nextSemantics = next
                break
            }
            next = next.wrapped
        }
        val semanticsModifier = modifier as SemanticsModifier
        // An empty configuration is returned unmerged. Otherwise the merge goes into a copy rather
        // than into the modifier's own configuration.
        return if (nextSemantics != null && !semanticsModifier.configuration.isEmpty()) {
            val childConfig = semanticsModifier.configuration.copy()
            childConfig.merge(nextSemantics.getMergedConfig())
            childConfig
        } else {
            semanticsModifier.configuration
        }
    }

    override fun toString(): String {
        return super.toString() + " id: ${(modifier as SemanticsModifier).id}" +
            " config: ${(modifier as SemanticsModifier).configuration}"
    }
}
