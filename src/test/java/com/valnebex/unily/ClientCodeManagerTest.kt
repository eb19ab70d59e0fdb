/*
 * Checks how the client code manager combines managed restrictions with the stored code. A valid
 * managed code wins, an invalid one falls back to the stored or default code, and having no code
 * shows on the nullable stream as an empty Optional. Each applyManagedCode call sets the
 * restrictions bundle and then makes the loader reapply it, so that order is required.
 */
package com.valnebex.unily

import android.content.Context
import android.content.RestrictionsManager
import android.os.Bundle
import optional.Optional
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ClientCodeManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val store = ClientCodeTextStore(context.getSharedPreferences("test", Context.MODE_PRIVATE))
    private val loader = RestrictionsConfigLoader(context)

    private fun applyManagedCode(code: String?) {
        val restrictions = context.getSystemService(RestrictionsManager::class.java)
        // A null code still writes the key, holding a null value.
        shadowOf(restrictions).setApplicationRestrictions(Bundle().apply { putString("clientCode", code) })
        loader.applyRestrictions()
    }

    @Test
    fun validManagedCodeOrTheStoredCodeGoesOnAndNoCodeAsksForOne() {
        val manager = ClientCodeManager(ClientCodeValidator(store, null), loader)
        val nonNull = manager.nonNullClientCodes.test()
        val nullable = manager.nullableClientCodes.test()

        // MDM123 is valid and goes out first. With ABC123 stored, the invalid bad makes the stored
        // code go out. With the store cleared and no managed code, only the nullable stream emits,
        // and it emits an empty Optional.
        applyManagedCode("MDM123")
        store.setText("ABC123")
        applyManagedCode("bad")
        store.clear()
        applyManagedCode(null)

        nonNull.assertValues(Optional("MDM123"), Optional("ABC123"))
        nullable.assertValues(Optional(null))
    }

    @Test
    fun defaultCodeStandsInForAnInvalidStoredOne() {
        // The stored code is invalid, so the default DEF456 given to the validator stands in once
        // the managed code bad is rejected.
        store.setText("short")
        val manager = ClientCodeManager(ClientCodeValidator(store, "DEF456"), loader)
        val nonNull = manager.nonNullClientCodes.test()

        applyManagedCode("bad")

        assertEquals(listOf(Optional("DEF456")), nonNull.values())
    }
}
