/*
 * Walks a back/forward history list backward, from the entry before the current one down to index
 * 0.
 */
package com.valnebex.unily

import android.webkit.WebBackForwardList
import android.webkit.WebHistoryItem

class BackwardHistoryIterator(val list: WebBackForwardList): Iterator<WebHistoryItem> {
    private var currentIndex: Int = list.currentIndex-1
    override fun hasNext() = currentIndex >= 0

    override fun next(): WebHistoryItem {
        return list.getItemAtIndex(currentIndex--)
    }
}
