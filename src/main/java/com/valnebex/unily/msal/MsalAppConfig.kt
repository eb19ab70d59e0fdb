package com.valnebex.unily.msal

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * These entities are needed in order to configure the MS login
 */
@Keep
data class MsalAppConfig(
    @SerializedName("redirect_uri") val redirectUri: String?,
    @SerializedName("client_id") val clientId: String?
)
