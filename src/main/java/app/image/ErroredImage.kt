/*
 * Wraps just an image URI as a ComposeImage data value.
 */
package app.image

data class ErroredImage(override val uri: String) : ComposeImage(uri)
