package app.upload

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.valnebex.unily.DialogConstants
import com.valnebex.unily.StringResolver
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class UploadIntentFactory(private val stringGetter: StringResolver, private val context: Context) {

    companion object {}

    private fun createImageFile(): File {

        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        var storageDir: File = context.cacheDir
        // createTempFile adds a random part to the name, so two files made in the same second
        // still differ.
        return File.createTempFile("JPEG_${timeStamp}_", ".jpg", storageDir)
    }

    // setType would clear the media store uri, so both are set together; the types offered go
    // in their own extra, as one type field holds a single MIME type.
    private fun createPickIntent() = Intent(Intent.ACTION_PICK).apply {
        setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
    }

    private fun createCaptureChooser(): Intent {

        // Video capture is offered as an extra initial intent beside photo capture in the chooser.
        val extraCaptureIntents =
            arrayOf<Parcelable>(Intent(MediaStore.ACTION_VIDEO_CAPTURE))

        // Create the File where the photo should go
        val photoFile: File = createImageFile()

        val captureIntent: Intent =
            Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .apply {
                    // The camera writes the image to this cache file through a content uri. The
                    // authority must match the FileProvider the app declares, or getUriForFile
                    // throws.
                    putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(
                            context,
                            "com.unily.americanairlines.jetnet.fileprovider",
                            photoFile
                        )
                    )
                }

        var result =
            Intent.createChooser(captureIntent, stringGetter.getString(DialogConstants.chooserTitle))

        result.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraCaptureIntents)
        return result
    }

    /**
     * Each read builds a new intent. Reading captureIntent also creates a new empty cache file.
     */
    val pickIntent: Intent
        get() = createPickIntent()

    val captureIntent: Intent
        get() = createCaptureChooser()
}
