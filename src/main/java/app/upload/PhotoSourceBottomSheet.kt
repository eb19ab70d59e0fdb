/*
 * Shows a bottom sheet with camera and gallery buttons and reports the user's choice to a
 * PhotoSourceListener. Each button dismisses the sheet before calling the listener. The cancel
 * listener covers back presses and touches outside the sheet.
 */
package app.upload

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.valnebex.unily.LayoutIds
import com.valnebex.unily.ViewIds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.jetbrains.anko.sdk27.coroutines.onClick

class PhotoSourceBottomSheet(
    context: Context,
    val listener: PhotoSourceListener
) : BottomSheetDialog(context) {

    interface PhotoSourceListener {
        fun onCamera()
        fun onPhoto()
        fun onCancel()
    }

    init {
        setContentView(View.inflate(this.context, LayoutIds.photoSourceSheet, null))
        findViewById<ImageView>(ViewIds.cameraButton)?.onClick {
            // dismiss does not trigger the cancel listener, so choosing a button does not also
            // report onCancel.
            dismiss()
            listener.onCamera()
        }
        findViewById<ImageView>(ViewIds.galleryButton)?.onClick {
            dismiss()
            listener.onPhoto()
        }

        setOnCancelListener {
            notifyCancelled(it)
        }
    }

    private fun notifyCancelled(di: DialogInterface) {
        listener.onCancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Opening fully expanded shows the whole sheet instead of stopping at the peek height.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    }
}
