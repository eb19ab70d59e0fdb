/*
 * Pairs a client code with the configuration fetched for it.
 */
package clientcode

import com.valnebex.unily.ClientConfiguration

data class ClientCodeAndConfig(
    val code: String,
    val config: ClientConfiguration
)
