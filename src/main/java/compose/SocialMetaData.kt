package compose

/**
 * A suggestion offered while composing; text is how it shows in the text.
 */
interface SocialMetaData {
    /**
     * The only member every suggestion must provide.
     */
    val text: String
}
