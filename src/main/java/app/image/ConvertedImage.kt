/*
 * Pairs an image URI with a local file, as a ComposeImage value.
 */
package app.image

import java.io.File

data class ConvertedImage(override val uri: String, val file: File) : ComposeImage(uri)
