package com.valnebex.unily.server

import android.net.Uri
import android.webkit.WebBackForwardList
import com.valnebex.unily.PageType
import io.reactivex.Single

/**
 * The web app's server as the web screen sees it: it readies a URI before it is loaded, tells the
 * type of the current page, and follows the screen's pauses and resumes.
 */
interface Backend {
    /**
     * Emits the URI to load, perhaps after other work; a plain backend returns it unchanged.
     */
    fun prepareUri(uri: Uri): Single<Uri>
    fun pageTypeOf(history: WebBackForwardList): PageType
    fun pause()
    fun resume()
}
