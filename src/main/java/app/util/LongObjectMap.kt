/*
 * Sorted map from Long keys to values. Lookups binary-search the keys array. put returns a new map
 * with the key placed in order and null-valued entries left out. replaceIfPresent overwrites a
 * value in place.
 */
package app.util

/**
 * A map-like data structure indexed by a [Long] mapped to a specific value. The keys are
 * kept sorted in a primitive array to avoid boxing them.
 */
class LongObjectMap<T> internal constructor(
    private val size: Int,
    private val keys: LongArray,
    private val values: Array<T?>
) {
    private fun indexOfKey(key: Long): Int {
        var low = 0
        var high = size - 1
        // With no keys, the search is skipped and -1 is returned.
        if (high == -1) {
            return -1
        } else if (high == 0) {
            val k = keys[0]
            return if (k == key) 0 else if (k > key) -2 else -1
        }

        while (low <= high) {
            // ushr(1) keeps the midpoint non-negative even if low + high overflows.
            val mid = (low + high).ushr(1)
            val diff = keys[mid] - key
            when {
                diff < 0 -> low = mid + 1
                diff > 0 -> high = mid - 1
                else -> return mid
            }
        }

        // On a miss, the insertion point is encoded as -(low + 1): keys [2,5,9] and key 6 end with
        // low 2 and return -3.
        return -(low + 1)
    }

    operator fun get(key: Long): T? {
        val index = indexOfKey(key)
        // null comes back both for a missing key and for a slot that holds null.
        return if (index >= 0) values[index] else null
    }

    /**
     * Example: keys [2,5,9] plus key 6 give newSize 3 and destSize 4. 2 and 5 are copied, then 6
     * goes in before 9, and the tail loop copies 9, giving [2,5,6,9].
     */
    fun put(key: Long, value: T): LongObjectMap<T> {
        val sourceSize = size
        // Entries whose value is null are dropped from the new map
        val newSize = values.count { it != null }
        val destSize = newSize + 1
        val destKeys = kotlin.LongArray(destSize)
        val destValues = kotlin.arrayOfNulls<Any?>(destSize) as Array<T?>

        // destSize 1 means no non-null entries remain, so the new map holds only key.
        if (destSize > 1) {
            var sourcePos = 0
            var destPos = 0

            while (destPos < destSize && sourcePos < sourceSize) {
                val sourceKey = keys[sourcePos]
                val sourceValue = values[sourcePos]
                // The first larger key is found: key goes here, and the break hands the rest to
                // the tail loop.
                if (sourceKey > key) {
                    destKeys[destPos] = key
                    destValues[destPos] = value
                    destPos++
                    break
                } else {
                    if (sourceValue != null) {
                        destKeys[destPos] = sourceKey
                        destValues[destPos] = sourceValue
                        destPos++
                    }
                    sourcePos++
                }
            }

            // Every source entry was smaller, so key goes last at index newSize.
            if (sourcePos == sourceSize) {
                destKeys[newSize] = key
                destValues[newSize] = value
            } else {
                while (destPos < destSize) {
                    val sourceKey = keys[sourcePos]
                    val sourceValue = values[sourcePos]
                    if (sourceValue != null) {
                        destKeys[destPos] = sourceKey
                        destValues[destPos] = sourceValue
                        destPos++
                    }
                    sourcePos++
                }
            }
        } else {
            destKeys[0] = key
            destValues[0] = value
        }

        return LongObjectMap(destSize, destKeys, destValues)
    }

    /**
     * Changes this map's values array directly, unlike put. When key is absent it returns false
     * and nothing changes.
     */
    fun replaceIfPresent(key: Long, value: T): Boolean {
        val index = indexOfKey(key)
        if (index >= 0) {
            values[index] = value
            return true
        }

        return false
    }
}
