/*
 * A plain value record of a user's account, language, licence, admin flag, key, profile image
 * placeholder and session identifiers.
 */
package com.valnebex.unily

import androidx.annotation.Keep

@Keep
data class UserInfo(
        val accountName: String,
        val displayLanguage: String,
        val emailAddress: String,
        val hasOffice365License: Boolean,
        val isAdmin: Boolean,
        val key: String,
        val placeholderProfileImage: String,
        val sessionId: String,
        val userId: String
)
