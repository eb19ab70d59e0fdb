@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.valnebex.unily

import androidx.fragment.app.Fragment
import org.kodein.type.TypeReference

/**
 * Type token used to look up Fragment bindings in the DI container.
 */
class FragmentTypeToken : TypeReference<Fragment>()
