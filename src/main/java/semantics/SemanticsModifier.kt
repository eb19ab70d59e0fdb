package semantics

/**
 * The semantics that one modifier adds to a node: an id and its configuration.
 */
class SemanticsModifier(val id: Int, val configuration: SemanticsConfiguration)
