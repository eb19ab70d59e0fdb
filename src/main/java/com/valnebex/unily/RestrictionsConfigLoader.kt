/*
 * Reads the managed "clientCode" restriction and pushes it into a BehaviorSubject, so subscribers
 * to clientCodeObservable get the latest value even if they subscribe after applyRestrictions has
 * run.
 */
package com.valnebex.unily

import android.content.Context
import android.content.RestrictionsManager
import androidx.core.content.ContextCompat
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import optional.Optional
import timber.log.Timber
import util.StringOptionals

class RestrictionsConfigLoader(private val context: Context) {
    private val clientCodeKey = "clientCode"
    /**
     * Holds nothing until applyRestrictions first finds restrictions; each later successful call
     * pushes a new value.
     */
    private val clientCodeSubject = BehaviorSubject.create<Optional<String>>()
    val clientCodeObservable: Observable<Optional<String>> = clientCodeSubject

    // Reads the client code from the managed app restrictions and publishes it.
    fun applyRestrictions(){
        val manager = ContextCompat.getSystemService(context, RestrictionsManager::class.java)
        // If the manager or the restrictions bundle is null, nothing is published.
        if (manager != null) {
            val restrictions = manager.applicationRestrictions
            if (restrictions != null) {
                Timber.d(restrictions.toString())
                val clientCode = restrictions.getString(clientCodeKey)
                Timber.d("client-code: $clientCode")
                // A missing key yields a null string, which is still passed to StringOptionals.of
                // and published.
                clientCodeSubject.onNext(StringOptionals.of(clientCode))
            }
        }
    }

}
