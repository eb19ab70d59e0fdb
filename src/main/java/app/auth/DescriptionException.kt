/*
 * An open IllegalArgumentException subtype that keeps a description privately; the superclass is
 * built without a message.
 */
package app.auth

open class DescriptionException(private val description: String) : IllegalArgumentException()
