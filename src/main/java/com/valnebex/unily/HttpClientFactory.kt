package com.valnebex.unily

import android.content.Context
import java.io.File
import okhttp3.Cache
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient

/**
 * Builds the app's HTTP clients; they share one connection pool, and a cached client keeps
 * responses in the app's cache directory.
 */
object HttpClientFactory {
    /**
     * 10 MiB: 10 × 1024 × 1024 = 10,485,760 bytes.
     */
    private const val CACHE_SIZE = 10L * 1024 * 1024

    fun create(context: Context, connectionPool: ConnectionPool, useCache: Boolean): OkHttpClient.Builder {
        val builder = OkHttpClient.Builder().connectionPool(connectionPool)
        if (useCache) {
            builder.cache(Cache(File(context.cacheDir, "http"), CACHE_SIZE))
        }
        // Returns the builder, not a client, so callers can add more before build.
        return builder
    }
}
