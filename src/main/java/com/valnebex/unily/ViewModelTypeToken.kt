package com.valnebex.unily

import androidx.lifecycle.S_2
import org.kodein.type.TypeReference

/**
 * Captures the full generic type at runtime so Kodein can bind and look up S_2 by its type.
 */
class ViewModelTypeToken : TypeReference<S_2>()
