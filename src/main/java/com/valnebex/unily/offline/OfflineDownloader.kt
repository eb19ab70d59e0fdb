package com.valnebex.unily.offline

/**
 * PLACEHOLDER written on the web branch so that WebViewModel compiles: only the member it calls,
 * doing nothing. The offline area's OfflineDownloader replaces it.
 */
class OfflineDownloader {
    fun clearDownloads() {}
}
