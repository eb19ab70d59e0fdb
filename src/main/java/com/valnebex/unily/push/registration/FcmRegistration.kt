/*
 * Push registration body for FCM; Moshi writes userKey as "userUniqueId" and the token as
 * "fcmRegistrationId".
 */
package com.valnebex.unily.push.registration

import com.squareup.moshi.Json

import androidx.annotation.Keep

@Keep
data class FcmRegistration(
	@Json(name = "userUniqueId") override val userKey: String,
	@Json(name = "fcmRegistrationId") val fcmRegistrationId: String): Registration()
