/*
 * Marks an image URI that ImageClassifier found to have a supported MIME type.
 */
package app.image

data class CompatibleImage(override val uri: String) : ComposeImage(uri)
