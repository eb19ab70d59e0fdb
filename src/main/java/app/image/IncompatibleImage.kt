package app.image

data class IncompatibleImage(override val uri: String) : ComposeImage(uri)
