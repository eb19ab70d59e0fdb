/*
 * Kodein bindings for the share screens. Every binding is a provider, so each lookup builds a new
 * object. The APIs come from the "Cookie_Enabled" Retrofit, repositories wrap them, and the
 * content helpers read images through the app's ContentResolver. The two view models are bound as
 * ViewModel under tags.
 */
package com.valnebex.unily.share

import android.content.Context
import androidx.lifecycle.ViewModel
import app.compose.MentionTokenizer
import app.compose.ShareComposeViewModel
import app.image.CommentSharer
import app.image.ImageClassifier
import app.image.ImageConverter
import app.image.ShareApi
import app.social.repository.SocialApi
import app.social.repository.SocialRepository
import channels.ChannelRepository
import channels.ChannelViewModel
import com.valnebex.unily.AndroidIntentFactory
import com.valnebex.unily.IntentFactory
import com.valnebex.unily.UriParserImpl
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.provider
import retrofit2.Retrofit

/**
 * Sharing to the social feed: the backend's social and comment APIs on the app's cookie-carrying
 * client, the compose and channel view models, and the app's intents.
 */
val shareModule = DI.Module("ShareModule") {
    // Each lookup creates a new API object from the shared Retrofit client.
    bind<SocialApi>() with provider { instance<Retrofit>("Cookie_Enabled").create(SocialApi::class.java) }
    bind<ShareApi>() with provider { instance<Retrofit>("Cookie_Enabled").create(ShareApi::class.java) }
    // Both repositories take the SocialApi bound above, found by type.
    bind<SocialRepository>() with provider { SocialRepository(instance()) }
    bind<ChannelRepository>() with provider { ChannelRepository(instance()) }
    bind<CommentSharer>() with provider {
        // Each helper gets its own UriParserImpl rather than a shared one.
        CommentSharer(instance<Context>().contentResolver, instance(), instance(), UriParserImpl())
    }
    bind<ImageClassifier>() with provider { ImageClassifier(UriParserImpl(), instance<Context>().contentResolver) }
    bind<ImageConverter>() with provider { ImageConverter(UriParserImpl(), instance<Context>().contentResolver, instance()) }
    bind<MentionTokenizer>() with provider { MentionTokenizer(instance<Context>().resources) }
    // ShareComposeViewModel is given the whole container and resolves what it needs itself.
    bind<ViewModel>(tag = "ShareComposeViewModel") with provider { ShareComposeViewModel(di) }
    bind<ViewModel>(tag = "ChannelViewModel") with provider { ChannelViewModel(instance()) }
    bind<IntentFactory>() with provider { AndroidIntentFactory(instance()) }
}
