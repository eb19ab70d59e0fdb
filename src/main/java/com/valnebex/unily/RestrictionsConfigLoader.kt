package com.valnebex.unily

import android.content.Context
import android.content.RestrictionsManager
import androidx.core.content.ContextCompat
import optional.Optional
import util.StringOptionals

class RestrictionsConfigLoader(private val context: Context) {
    private val clientCodeKey = "clientCode"
    private val clientCodeSubject = W5.a_2.T<Optional<String>>()
    val clientCodeObservable: x5.k_2<Optional<String>> = clientCodeSubject

    // Reads the client code from the managed app restrictions and publishes it.
    fun applyRestrictions(){
        val manager = ContextCompat.getSystemService(context, RestrictionsManager::class.java)
        if (manager != null) {
            // Nothing is published when the service or bundle is missing, so observers keep any
            // earlier value.
            val restrictions = manager.applicationRestrictions
            if (restrictions != null) {
                T6.a_2.a(restrictions.toString())
                val clientCode = restrictions.getString(clientCodeKey)
                T6.a_2.a("client-code: $clientCode")
                // A missing clientCode key gives null, which is wrapped rather than skipped.
                clientCodeSubject.c(StringOptionals.of(clientCode))
            }
        }
    }

}
