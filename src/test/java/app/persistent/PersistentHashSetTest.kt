/*
 * Checks that the persistent set keeps first-insertion order and ignores duplicate adds and
 * unknown removes. It also checks that add and remove return new sets while leaving the receiver
 * as it was.
 */
package app.persistent

import org.junit.Assert.assertEquals
import org.junit.Test

class PersistentHashSetTest {
    @Test
    fun keepsInsertionOrderThroughAddAndRemove() {
        val abc = PersistentHashSet.getEmpty().add("a").add("b").add("c").add("a")
        val ac = abc.remove("b")

        assertEquals(listOf("a", "b", "c"), abc.toList())
        assertEquals(listOf("a", "c"), ac.toList())
        // After b is removed, adding it again puts it at the end, after c.
        assertEquals(listOf("c", "b"), ac.add("b").remove("a").toList())
        assertEquals(listOf("a"), ac.remove("c").remove("x").toList())
        assertEquals(emptyList<Any?>(), ac.remove("a").remove("c").toList())
    }
}
