/*
 * Creates ViewModels from a DI binding tagged with the class's simple name. When no such binding
 * exists, it falls back to the no-argument constructor.
 */
package com.valnebex.unily

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instanceOrNull

class ViewModelFactory(private val injector: DI) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val key = modelClass.simpleName
        return injector.direct.instanceOrNull<ViewModel>(tag = key) as T? ?: modelClass.newInstance()
    }
}
