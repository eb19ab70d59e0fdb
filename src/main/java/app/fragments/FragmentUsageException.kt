package app.fragments

import androidx.fragment.app.Fragment

/**
 * Thrown when a fragment is used in a way the fragment library does not allow.
 */
open class FragmentUsageException(val fragment: Fragment, message: String?) :
    RuntimeException(message)
