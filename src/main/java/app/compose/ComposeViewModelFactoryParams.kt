/*
 * Pairs a compose activity with a dependency injector as one value.
 */
package app.compose

import com.valnebex.unily.share.activities.compose.ComposeActivity
import org.kodein.di.DI

data class ComposeViewModelFactoryParams(val activity: ComposeActivity, val injector: DI)
