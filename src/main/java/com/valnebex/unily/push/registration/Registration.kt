/*
 * Sealed base for push registrations; every subtype must supply a userKey.
 */
package com.valnebex.unily.push.registration

import androidx.annotation.Keep

@Keep
sealed class Registration() {
	abstract val userKey: String
}
