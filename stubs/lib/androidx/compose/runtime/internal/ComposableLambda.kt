/*
 * Stand-in for the Compose runtime's composable lambda (see androidx/compose/runtime/Composer.kt
 * in this folder): a lambda object whose block can be replaced while the object is kept.
 */
package androidx.compose.runtime.internal

import androidx.compose.runtime.Composer

interface ComposableLambda : (Composer, Int) -> Any?

class ComposableLambdaImpl(val key: Int, private val tracked: Boolean) : ComposableLambda {
    private var block: Any? = null

    fun update(block: Any) {
        this.block = block
    }

    /**
     * Key and tracked go unused, unlike in Compose.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int): Any? =
        (block as (Composer, Int) -> Any?)(composer, changed)
}
