/*
 * Turns the client-code stream from the restrictions loader into resolved codes: each emission
 * passes through ClientCodeValidator.resolveClientCode, which falls back to a stored or default
 * code when the incoming one is invalid. The result is then exposed through Optional's
 * NullTransformer and NonNullTransformer.
 */
package com.valnebex.unily

import io.reactivex.Observable
import optional.Optional
import optional.asOptional

class ClientCodeManager constructor(clientCodeValidator: ClientCodeValidator, mdmReader: RestrictionsConfigLoader) {

    private val clientCodes: Observable<Optional<String>> = with(mdmReader.clientCodeObservable) {
        val validate: (Optional<String>) -> Optional<String> = {
            clientCodeValidator.resolveClientCode(it.value).asOptional()
        }
        map(validate)
    }

    val nullableClientCodes: Observable<Optional<String>> = clientCodes.compose(Optional.NullTransformer())
    val nonNullClientCodes: Observable<Optional<String>> = clientCodes.compose(Optional.NonNullTransformer())

}
