/*
 * Checks PBKDF2 key derivation with HMAC-SHA1 against fixed hexadecimal keys for known password,
 * salt, iteration and length inputs. It also checks how the low-byte option decides which password
 * characters count as the same. The derive helper builds the parameters, derives the key and
 * renders each byte as two lowercase hex digits.
 */
package app.crypto

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class Pbkdf2DeriverTest {
    private fun derive(password: String, salt: String, iterations: Int, length: Int, lowBytes: Boolean = false): String {
        // The salt bytes come from the platform default charset. This is harmless here because
        // every salt is plain ASCII.
        val parameters = Pbkdf2Parameters("HmacSHA1", "SHA1", salt.toByteArray(), iterations)
        return Pbkdf2Deriver(parameters).deriveKey(password.toCharArray(), length, lowBytes)
            .joinToString("") { "%02x".format(it) }
    }

    @Test
    fun derivesTheRfc6070Sha1Keys() {
        assertEquals("0c0420aeb2698345cf5eac70bf2d83c965ad8ee6", derive("password", "salt", 1, 20))
        assertEquals("4b26e5f19ecd8cad1b1bff6b7839d8b12183b633", derive("password", "salt", 4096, 20))
        // A 25-byte key is longer than one 20-byte SHA-1 output. This case therefore checks that a
        // second block is derived and then cut to its first 5 bytes.
        assertEquals(
            "3d2eec4fe41c849b80c8d83662c0e44a8b291a964cf2f07038",
            derive("passwordPASSWORDpassword", "saltSALTsaltSALTsaltSALTsaltSALTsalt", 4096, 25)
        )
        // Ignoring the bits above the low byte makes \u01e9 the same password as \u00e9; UTF-8 does not.
        assertEquals(derive("\u00e9", "salt", 1, 20, true), derive("\u01e9", "salt", 1, 20, true))
        assertNotEquals(derive("\u00e9", "salt", 1, 20), derive("\u01e9", "salt", 1, 20))
    }
}
