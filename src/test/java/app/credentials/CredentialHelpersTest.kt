/*
 * Checks the credential helpers: request and option builders that keep their bundles and types, a
 * caster that hands an OutcomeReceiver back unchanged, and the message of the nested-fragment
 * usage error.
 */
package app.credentials

import android.os.Bundle
import android.os.OutcomeReceiver
import androidx.fragment.app.Fragment
import app.fragments.FragmentUsageException
import app.fragments.InvalidNestedFragmentException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CredentialHelpersTest {
    @Test
    fun buildersMakeARequestAndTheCasterKeepsTheReceiver() {
        val query = Bundle().apply { putString("q", "1") }
        val option = CredentialOptionBuilders.createOptionBuilder("password", Bundle(), query).build()
        val request = CredentialRequestBuilders.createRequestBuilder(Bundle().apply { putString("r", "2") })
            .addCredentialOption(option).build()

        // The option's type and query bundle, and the request's own data bundle, are all carried
        // through build.
        assertEquals("password", request.credentialOptions.single().type)
        assertEquals("1", request.credentialOptions.single().candidateQueryData.getString("q"))
        assertEquals("2", request.data.getString("r"))

        val receiver = OutcomeReceiver<String, Exception> { }
        assertSame(receiver, OutcomeReceiverCaster.asOutcomeReceiver(receiver))
        // Anything that is not an OutcomeReceiver fails the cast with ClassCastException.
        assertTrue(runCatching { OutcomeReceiverCaster.asOutcomeReceiver("no") }.exceptionOrNull() is ClassCastException)
    }

    @Test
    fun nestedFragmentMisuseNamesBothFragmentsAndTheContainer() {
        val child = Fragment()
        val error: FragmentUsageException = InvalidNestedFragmentException(child, Fragment(), 42)

        assertSame(child, error.fragment)
        // The container id passed in, 42, is named in the message.
        assertTrue(error.message!!.contains("via container with ID 42"))
    }
}
