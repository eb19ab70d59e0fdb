/*
 * Models an HTTP status with a code, a description and a local flag, and classifies it by code
 * range. The range checks are lazy and computed once per instance from the immutable fields. The
 * companion holds a table of standard statuses, mostly private; UNAUTHORIZED is public and
 * CLIENT_TIMEOUT is reachable through getClientTimeout. Equality uses the code and the local flag,
 * while hashing uses only the code, so statuses with different descriptions compare equal.
 */
package com.valnebex.unily

/**
 * An HTTP status: its code, a description and whether it was produced locally rather than received from a server.
 */
class Status(private val statusCode: Int,
             private val description: String,
             private val local: Boolean = false) {

    fun getCode() = statusCode
    /**
     * Returns a new Status with the same code and local flag. Because equals ignores the
     * description, the copy still equals the original; BAD_REQUEST.withDescription("Unsatisfiable
     * Parameters") prints "400 Unsatisfiable Parameters" yet equals BAD_REQUEST.
     */
    fun withDescription(newDescription: String) = Status(statusCode = statusCode, description = newDescription, local = local)
    /**
     * Formats as the code, a space and the description, e.g. "404 Not Found".
     */
    override fun toString(): String = "$statusCode $description"

    /**
     * Each range check is evaluated on first use and then cached; the fields never change, so the
     * cached value stays correct.
     */
    private val informationalCheck by lazy { INFORMATIONAL_RANGE.contains(statusCode) }
    private val successCheck by lazy { SUCCESS_RANGE.contains(statusCode) }
    private val redirectionCheck by lazy { REDIRECTION_RANGE.contains(statusCode) }
    // Locally produced statuses also count as client errors
    private val clientErrorCheck by lazy { CLIENT_ERROR_RANGE.contains(statusCode) || local }
    private val serverErrorCheck by lazy { SERVER_ERROR_RANGE.contains(statusCode) }

    companion object {
        /**
         * The local 504 "Client Timeout" status counts as a client error through its local flag
         * and as a server error through its 504 code, so isServerError returns true for it.
         */
        fun getClientTimeout() = CLIENT_TIMEOUT

        /**
         * IntRange is inclusive at both ends, so each range covers 100 codes: 199 is informational
         * and 200 is not.
         */
        private val INFORMATIONAL_RANGE = IntRange(100, 199)
        private val CONTINUE = Status(statusCode = 100, description = "Continue")
        private val SWITCHING_PROTOCOLS = Status(statusCode = 101, description = "Switching Protocols")

        private val SUCCESS_RANGE = IntRange(200, 299)
        private val OK = Status(statusCode = 200, description = "OK")
        private val CREATED = Status(statusCode = 201, description = "Created")
        private val ACCEPTED = Status(statusCode = 202, description = "Accepted")
        private val NON_AUTHORITATIVE_INFORMATION = Status(statusCode = 203, description = "Non-Authoritative Information")
        private val NO_CONTENT = Status(statusCode = 204, description = "No Content")
        private val RESET_CONTENT = Status(statusCode = 205, description = "Reset Content")
        private val PARTIAL_CONTENT = Status(statusCode = 206, description = "Partial Content")

        private val REDIRECTION_RANGE = IntRange(300, 399)
        private val MULTIPLE_CHOICES = Status(statusCode = 300, description = "Multiple Choices")
        private val MOVED_PERMANENTLY = Status(statusCode = 301, description = "Moved Permanently")
        private val FOUND = Status(statusCode = 302, description = "Found")
        private val SEE_OTHER = Status(statusCode = 303, description = "See Other")
        private val NOT_MODIFIED = Status(statusCode = 304, description = "Not Modified")
        private val USE_PROXY = Status(statusCode = 305, description = "Use Proxy")
        private val TEMPORARY_REDIRECT = Status(statusCode = 307, description = "Temporary Redirect")
        private val PERMANENT_REDIRECT = Status(statusCode = 308, description = "Permanent Redirect")

        private val CLIENT_ERROR_RANGE = IntRange(400, 499)
        private val BAD_REQUEST = Status(statusCode = 400, description = "Bad Request")
        /**
         * Shares code 400 and the local flag with BAD_REQUEST, so the two are equal despite their
         * different text.
         */
        private val UNSATISFIABLE_PARAMETERS = BAD_REQUEST.withDescription("Unsatisfiable Parameters")
        val UNAUTHORIZED = Status(statusCode = 401, description = "Unauthorized")
        private val PAYMENT_REQUIRED = Status(statusCode = 402, description = "Payment Required")
        private val FORBIDDEN = Status(statusCode = 403, description = "Forbidden")
        private val NOT_FOUND = Status(statusCode = 404, description = "Not Found")
        private val METHOD_NOT_ALLOWED = Status(statusCode = 405, description = "Method Not Allowed")
        private val NOT_ACCEPTABLE = Status(statusCode = 406, description = "Not Acceptable")
        private val PROXY_AUTHENTICATION_REQUIRED = Status(statusCode = 407, description = "Proxy Authentication Required")
        private val REQUEST_TIMEOUT = Status(statusCode = 408, description = "Request Timeout")
        private val CONFLICT = Status(statusCode = 409, description = "Conflict")
        private val GONE = Status(statusCode = 410, description = "Gone")
        private val LENGTH_REQUIRED = Status(statusCode = 411, description = "Length Required")
        private val PRECONDITION_FAILED = Status(statusCode = 412, description = "Precondition Failed")
        private val REQUEST_ENTITY_TOO_LARGE = Status(statusCode = 413, description = "Request Entity Too Large")
        private val REQUEST_URI_TOO_LONG = Status(statusCode = 414, description = "Request-URI Too Long")
        private val UNSUPPORTED_MEDIA_TYPE = Status(statusCode = 415, description = "Unsupported Media Type")
        private val REQUESTED_RANGE_NOT_SATISFIABLE = Status(statusCode = 416, description = "Requested Range Not Satisfiable")
        private val EXPECTATION_FAILED = Status(statusCode = 417, description = "Expectation Failed")
        private val IM_A_TEAPOT = Status(statusCode = 418, description = "I'm a teapot")
        private val UNPROCESSABLE_ENTITY = Status(statusCode = 422, description = "Unprocessable Entity")
        private val UPGRADE_REQUIRED = Status(statusCode = 426, description = "Upgrade Required")
        private val TOO_MANY_REQUESTS = Status(statusCode = 429, description = "Too many requests")

        private val SERVER_ERROR_RANGE = IntRange(500, 599)
        private val INTERNAL_SERVER_ERROR = Status(statusCode = 500, description = "Internal Server Error")
        private val NOT_IMPLEMENTED = Status(statusCode = 501, description = "Not Implemented")
        private val BAD_GATEWAY = Status(statusCode = 502, description = "Bad Gateway")
        private val SERVICE_UNAVAILABLE = Status(statusCode = 503, description = "Service Unavailable")
        /**
         * Has the same 503 code as SERVICE_UNAVAILABLE but is local, so the two share a hash yet
         * are unequal. CONNECTION_REFUSED and UNKNOWN_HOST, both local 503, are equal to each
         * other.
         */
        private val CONNECTION_REFUSED = Status(statusCode = 503, description = "Connection Refused", local = true)
        private val UNKNOWN_HOST = Status(statusCode = 503, description = "Unknown Host", local = true)
        private val GATEWAY_TIMEOUT = Status(statusCode = 504, description = "Gateway Timeout")
        /**
         * Differs from GATEWAY_TIMEOUT only by the local flag, which makes the two unequal.
         */
        private val CLIENT_TIMEOUT = Status(statusCode = 504, description = "Client Timeout", local = true)
        private val HTTP_VERSION_NOT_SUPPORTED = Status(statusCode = 505, description = "HTTP Version Not Supported")

    }

    /**
     * True for codes 500 through 599, whether local or received.
     */
    fun isServerError(): Boolean = serverErrorCheck

    /**
     * Hashes only the code, which agrees with equals because equal statuses always share a code.
     * Local and received statuses with the same code land in the same bucket but stay unequal.
     */
    override fun hashCode(): Int = Integer.hashCode(statusCode)

    // Equal when code and local flag match; the description is ignored
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The class check also rejects null, since null's javaClass is null.
        if (javaClass != other?.javaClass) return false

        // Safe after the class check, which guarantees other is a Status.
        other as Status

        // Codes are compared first, so 404 never equals 403 whatever the flags.
        if (statusCode != other.statusCode) return false
        // The description is not compared, so "503 Service Unavailable" equals any non-local 503.
        return other.local == local
    }
}
