/*
 * Checks the helper that remembers a composable lambda per key in a Composer. The same key returns
 * the same object, which then runs the newest block passed, while a different key returns a
 * different object. It also checks isCompatible between recompose scopes and two slot shift
 * functions.
 */
package app.util

import androidx.compose.runtime.Composer
import androidx.compose.runtime.RecomposeScopeImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class ComposableLambdaKtTest {
    @Test
    fun aLambdaIsRememberedPerKeyAndTakesTheNewestBlock() {
        val composer = Composer()
        val first = rememberComposableLambda(composer, 7, true, { _: Composer, _: Int -> "a" })
        val again = rememberComposableLambda(composer, 7, true, { _: Composer, _: Int -> "b" })
        val other = rememberComposableLambda(composer, 8, true, { _: Composer, _: Int -> "c" })

        assertSame(first, again)
        assertNotSame(first, other)
        // first and again are one object, so invoking it runs the block from the second call and
        // yields b.
        assertEquals("b", first(composer, 0))
    }

    @Test
    fun scopesAreCompatibleWhenInvalidEqualOrSameAnchorAndSlotsShift() {
        val anchor = Any()
        val scope = RecomposeScopeImpl(anchor)

        // Compatible cases: a null receiver, a receiver with a null anchor, or a scope with the
        // same anchor. Incompatible cases: a different anchor, or a scope of another type.
        assertTrue(null.isCompatible(scope))
        assertTrue(scope.isCompatible(RecomposeScopeImpl(anchor)))
        assertTrue(RecomposeScopeImpl(null).isCompatible(scope))
        assertFalse(scope.isCompatible(RecomposeScopeImpl(Any())))
        assertFalse(scope.isCompatible(object : androidx.compose.runtime.RecomposeScope {}))
        assertEquals(128, oneSlotShift(12))
        assertEquals(256, twoSlotShift(2))
    }
}
