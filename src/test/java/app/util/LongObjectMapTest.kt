/*
 * Checks the long-keyed map that EmptyValues returns. put returns a map with the keys in sorted
 * order and leaves the receiver unchanged, and missing keys read as null. replaceIfPresent changes
 * the value of an existing key on the same map and reports false for any other key.
 */
package app.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LongObjectMapTest {
    @Test
    fun putKeepsKeysSortedAndLeavesTheReceiverUnchanged() {
        val empty = EmptyValues.getEmpty() as LongObjectMap<String>
        // Keys go in out of order (5, 1, 3, 4), so the lookups exercise the sorted insert.
        val map = empty.put(5, "five").put(1, "one").put(3, "three").put(4, "four")

        assertEquals("one", map[1])
        assertEquals("three", map[3])
        assertEquals("four", map[4])
        assertEquals("five", map[5])
        assertNull(map[2])
        // The empty map the chain started from still has no entry for 5.
        assertNull(empty[5])
    }

    @Test
    fun replaceIfPresentWritesOnlyExistingKeys() {
        val map = (EmptyValues.getEmpty() as LongObjectMap<String>).put(7, "seven")

        assertTrue(map.replaceIfPresent(7, "SEVEN"))
        assertFalse(map.replaceIfPresent(8, "eight"))
        assertEquals("SEVEN", map[7])
        assertNull(map[8])
    }
}
