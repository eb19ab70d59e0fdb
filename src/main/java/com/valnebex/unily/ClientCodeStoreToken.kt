/*
 * Type token for injecting a TextStore through Kodein's TypeReference.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.valnebex.unily

import org.kodein.type.TypeReference

class ClientCodeStoreToken : TypeReference<TextStore>()
