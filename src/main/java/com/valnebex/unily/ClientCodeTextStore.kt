/*
 * Reads, writes and removes the client code under one preferences key, returning null when none is
 * stored; writes and removals use apply, so they are saved asynchronously.
 */
package com.valnebex.unily

import android.content.SharedPreferences

/**
 * The stored client code, kept in the app's preferences.
 */
class ClientCodeTextStore(private val preferences: SharedPreferences) : TextStore {
    override fun getText(): String? = preferences.getString(KEY, null)

    override fun setText(value: String) = preferences.edit().putString(KEY, value).apply()

    override fun clear() = preferences.edit().remove(KEY).apply()

    companion object {
        private const val KEY = "client.code"
    }
}
