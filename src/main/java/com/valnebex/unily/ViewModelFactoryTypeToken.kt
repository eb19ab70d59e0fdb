package com.valnebex.unily

import androidx.lifecycle.V_2
import org.kodein.type.TypeReference

/**
 * Anonymous-subclass token that keeps V_2.b_2 reified for Kodein bindings of the factory type.
 */
class ViewModelFactoryTypeToken : TypeReference<V_2.b_2>()
