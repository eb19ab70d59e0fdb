package com.valnebex.unily

import androidx.lifecycle.V_2
import org.kodein.type.TypeReference

/**
 * Same reified type as ViewModelFactoryTypeToken, kept as a separate class for a distinct binding.
 */
class ViewModelFactoryProviderTypeToken :
    TypeReference<V_2.b_2>()
