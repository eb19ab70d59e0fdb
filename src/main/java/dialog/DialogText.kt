package dialog

import android.content.res.Resources
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A dialog text, given as a string resource or as the string itself.
 */
@Parcelize
class DialogText private constructor(private val resource: Int, private val text: String?) : Parcelable {

    /**
     * The text wins; the resource is read only when text is null, so fromString never touches
     * resources.
     */
    fun resolve(resources: Resources): CharSequence = text ?: resources.getText(resource)

    companion object {
        fun fromResource(resource: Int) = DialogText(resource, null)

        // Resource 0 is never looked up, since text is not null.
        fun fromString(text: String) = DialogText(0, text)
    }
}
