package util

import optional.Optional
import optional.asOptional

/**
 * The single place that turns a nullable string into an Optional.
 */
object StringOptionals {
    /**
     * A null string gives an empty optional.
     */
    fun of(value: String?): Optional<String> = value.asOptional()
}
