/*
 * Backward walks over a WebBackForwardList. The URL iteration starts at the current entry, while
 * historySequence starts one entry earlier; countMenuEntries uses the latter.
 */
package com.valnebex.unily

import android.webkit.WebBackForwardList
import android.webkit.WebHistoryItem
import timber.log.Timber

fun WebBackForwardList.joinHistoryUrls(): String {
    // Lists URLs newest first, current page included, one per line.
    return historyIterable().joinToString(separator = "\n")
}

fun WebBackForwardList.backwardUrlIterator(): Iterator<String> = BackwardUrlIterator(this)

fun WebBackForwardList.historySequence() = object : Sequence<WebHistoryItem> {
    override fun iterator() = BackwardHistoryIterator(this@historySequence)
}

fun WebBackForwardList.historyIterable() = object : Iterable<String> {
    override fun iterator() = backwardUrlIterator()
}

private class BackwardUrlIterator(val list: WebBackForwardList) : Iterator<String> {
    private var currentIndex: Int = list.currentIndex
    override fun hasNext() = currentIndex >= 0

    override fun next(): String {
        // A null item or URL becomes an empty string.
        return list.getItemAtIndex(currentIndex--)?.url ?: ""
    }
}

// One plus the number of entries directly behind the current one whose URLs end in "/menu".
fun countMenuEntries(history: WebBackForwardList): Int {
    // The current entry counts as one, since the sequence skips it. For example, with [a, b/menu,
    // c/menu] and c current, b adds one and a stops the loop, giving 2.
    var count = 1
    for (it in history.historySequence()) {
        val url = it.url
        Timber.d(url)
        if (url.endsWith("/menu")) {
            count += 1
        } else {
            break
        }
    }
    Timber.d("%d", count)
    return count
}
