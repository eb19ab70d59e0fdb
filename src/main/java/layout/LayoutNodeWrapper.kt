package layout

import semantics.SemanticsWrapper

/**
 * A coordinator that one modifier adds around the coordinators of its node.
 */
open class LayoutNodeWrapper(
    override val wrapped: NodeCoordinator,
    val modifier: Any
) : NodeCoordinator(wrapped.layoutNode) {

    override fun hitTest(
        pointerPosition: Long,
        hitSemanticsWrappers: MutableList<SemanticsWrapper>
    ) {
        // No bounds check here; the innermost coordinator checks before visiting the children.
        wrapped.hitTest(wrapped.fromParentPosition(pointerPosition), hitSemanticsWrappers)
    }
}
