package com.valnebex.unily

import java.io.File
import java.security.KeyStore
import standin.StandInServer

/**
 * The device's part for the stand-in server's TLS listener, shared by the start command and the
 * tests: the server's certificate becomes the trust store that the JVM's default trust managers
 * read (javax.net.ssl.trustStore), as a device owner installs a certificate. Conscrypt reads it
 * once, for its first connection that uses the default trust, so this comes before the App starts.
 */
fun StandInServer.trustedByDevice(): StandInServer {
    // load(null, null) starts an empty PKCS12 store; it then holds only the server's certificate.
    val store = KeyStore.getInstance("PKCS12").apply {
        load(null, null)
        setCertificateEntry("stand-in", certificate())
    }
    // The trustStore property takes a file path, so the store is written to a temp file, removed
    // when the JVM exits.
    val file = File.createTempFile("stand-in-trust", ".p12").apply { deleteOnExit() }
    file.outputStream().use { store.store(it, "stand-in".toCharArray()) }
    System.setProperty("javax.net.ssl.trustStore", file.path)
    System.setProperty("javax.net.ssl.trustStorePassword", "stand-in")
    // Type and password must match how the file was stored, or the store cannot be read.
    System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
    return this
}
