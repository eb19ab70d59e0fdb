@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.valnebex.unily

import androidx.lifecycle.ViewModel
import org.kodein.type.TypeReference

/**
 * Captures the full generic type at runtime so Kodein can bind and look up ViewModel by its type.
 */
class ViewModelTypeToken : TypeReference<ViewModel>()
