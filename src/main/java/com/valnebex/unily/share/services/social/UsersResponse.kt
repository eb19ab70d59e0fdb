package com.valnebex.unily.share.services.social

import androidx.annotation.Keep

/**
 * User list under data; an empty list means no user matched.
 */
@Keep
data class UsersResponse(
    val data: List<User>
)
