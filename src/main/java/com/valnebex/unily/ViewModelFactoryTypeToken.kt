@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.valnebex.unily

import androidx.lifecycle.ViewModelProvider
import org.kodein.type.TypeReference

/**
 * Anonymous-subclass token that keeps ViewModelProvider.Factory reified for Kodein bindings of the factory type.
 */
class ViewModelFactoryTypeToken : TypeReference<ViewModelProvider.Factory>()
