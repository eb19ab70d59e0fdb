package com.valnebex.unily

import androidx.fragment.app.s_2
import org.kodein.type.TypeReference

/**
 * Type token used to look up s_2 bindings in the DI container.
 */
class ViewModelTypeToken2 : TypeReference<s_2>()
