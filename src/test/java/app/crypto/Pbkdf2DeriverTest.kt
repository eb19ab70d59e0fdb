package app.crypto

import org.junit.Assert.assertEquals
import org.junit.Test

class Pbkdf2DeriverTest {
    private fun derive(password: String, salt: String, iterations: Int, length: Int): String {
        val parameters = Pbkdf2Parameters("HmacSHA1", "SHA1", salt.toByteArray(), iterations)
        return Pbkdf2Deriver(parameters).deriveKey(password.toCharArray(), length, false)
            .joinToString("") { "%02x".format(it) }
    }

    @Test
    fun derivesTheRfc6070Sha1Keys() {
        assertEquals("0c60c80f961f0e71f3a9b524af6012062fe037a6", derive("password", "salt", 1, 20))
        assertEquals("4b007901b765489abead49d926f721d065a429c1", derive("password", "salt", 4096, 20))
        assertEquals(
            "3d2eec4fe41c849b80c8d83662c0e44a8b291a964cf2f07038",
            derive("passwordPASSWORDpassword", "saltSALTsaltSALTsaltSALTsaltSALTsalt", 4096, 25)
        )
    }
}
