/*
 * Backs the client-code dialog. getClientCode returns peekContent of the repository's latest
 * client-code event, or null when there is none. The two emit methods pass their own LiveData to
 * BaseViewModel's postSignal, so observers of the positive and negative getters see each button
 * separately.
 */
package com.valnebex.unily

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import clientcode.ClientCodeRepository

class ClientCodeViewModel (
        private val clientCodeRepository: ClientCodeRepository
) : BaseViewModel() {

    fun getClientCode(): String? = clientCodeRepository.clientCodeEvents().value?.peekContent()

    fun getPositiveEvents(): LiveData<Event<Unit>> = positiveEvents

    fun getNegativeEvents(): LiveData<Event<Unit>> = negativeEvents

    fun emitPositive() {
        postSignal(positiveEvents)
    }
    fun emitNegative() {
        postSignal(negativeEvents)
    }

    override fun onCleared() {
    }

    private val positiveEvents: MutableLiveData<Event<Unit>> = MutableLiveData()
    private val negativeEvents: MutableLiveData<Event<Unit>> = MutableLiveData()
}
