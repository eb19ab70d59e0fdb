/*
 * Holds an SSL error's reason text and the URL it occurred on.
 */
package com.valnebex.unily

data class SSLErrorData(val errorReason: String, val url: String)
