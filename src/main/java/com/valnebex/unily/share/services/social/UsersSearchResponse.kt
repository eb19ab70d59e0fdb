package com.valnebex.unily.share.services.social

import androidx.annotation.Keep

/**
 * Shape is users.byQueryText.data, nesting ByQueryText around UsersResponse.
 */
@Keep
data class UsersSearchResponse(
    val users: ByQueryText<UsersResponse>
)
