/*
 * Opens a plain input stream on a file, used by FileRequestBody uploads.
 */
package app.image

import java.io.File
import java.io.FileInputStream

internal class FileStreamOpener {
    fun open(file: File): FileInputStream = FileInputStream(file)
}
