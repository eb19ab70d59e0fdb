/*
 * Exception whose message names the fragment, expected parent and container ID when nesting
 * bypasses the parent's childFragmentManager.
 */
package app.fragments

import androidx.fragment.app.Fragment

class InvalidNestedFragmentException(
    fragment: Fragment,
    private val expectedParentFragment: Fragment,
    private val containerId: Int,
) : FragmentUsageException(
    fragment,
    "Attempting to nest fragment $fragment within the view of parent fragment " +
            "$expectedParentFragment via container with ID $containerId without using parent's childFragmentManager"
)
