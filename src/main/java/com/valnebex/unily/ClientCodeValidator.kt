/*
 * Resolves a client code with fallbacks: the given code if valid, else the stored text if valid,
 * else the default code, and null when even the default fails validation. A code is valid only if
 * non-null and exactly six characters, so "12345" falls through to the store.
 */
package com.valnebex.unily

import logging.log

open class ClientCodeValidator(private val clientCodeStore: TextStore,
                               private val defaultClientCode: String?) {

    open fun resolveClientCode(clientCode: String?): String? {
        log("-")
        return if (isValid(clientCode)) clientCode else getValidClientCode()
    }

    fun getValidClientCode(): String? {
        val clientCode = resolveStoredCode()
        return if (isValid(clientCode)) clientCode else null
    }

    fun isValid(clientCode: String?) = clientCode != null && clientCode.length == 6

    private fun resolveStoredCode(): String? = if (isValid(clientCodeStore.getText())) clientCodeStore.getText() else defaultClientCode
}
