/*
 * Captures ViewModel as a reusable type token for container lookups.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.valnebex.unily

import androidx.lifecycle.ViewModel
import org.kodein.type.TypeReference

class ViewModelBindingTypeToken : TypeReference<ViewModel>()
