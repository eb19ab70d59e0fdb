/*
 * Creates Android Intents: plain, for a Kotlin class, for an action and URI, or for a client
 * configuration and URI.
 */
package com.valnebex.unily;

import android.content.Intent;
import android.net.Uri;

import kotlin.reflect.KClass;

public interface IntentFactory {
    Intent newIntent();
    Intent newIntentForClass(KClass klass);
   Intent newIntentForUrl(String action, Uri uri);
    Intent newIntentForConfiguration(ClientConfiguration config, Uri uri);
}
