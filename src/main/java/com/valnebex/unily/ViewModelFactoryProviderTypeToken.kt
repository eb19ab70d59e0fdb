/*
 * Keeps ViewModelProvider.Factory as a runtime generic type, so Kodein can bind and look it up.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.valnebex.unily

import androidx.lifecycle.ViewModelProvider
import org.kodein.type.TypeReference

class ViewModelFactoryProviderTypeToken :
    TypeReference<ViewModelProvider.Factory>()
