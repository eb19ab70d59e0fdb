package dialog

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A dialog with a title only; container is the view it is shown in.
 */
@Parcelize
data class MessageDialogArgs(
    val titleText: Int,
    val container: Int,
    val isCancelable: Boolean = true
) : Parcelable
