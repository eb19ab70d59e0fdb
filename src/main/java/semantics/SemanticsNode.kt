package semantics

/**
 * A node of the semantics tree, read through its [SemanticsWrapper].
 */
class SemanticsNode internal constructor(
    internal val wrapper: SemanticsWrapper,
    val mergingEnabled: Boolean
)
