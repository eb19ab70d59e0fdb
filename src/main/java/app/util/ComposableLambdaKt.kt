package app.util

import androidx.compose.runtime.Composer
import androidx.compose.runtime.RecomposeScope
import androidx.compose.runtime.RecomposeScopeImpl
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.ComposableLambdaImpl

fun rememberComposableLambda(
    composer: Composer,
    key: Int,
    tracked: Boolean,
    block: Any
): ComposableLambda {
    composer.startReplaceableGroup(key)
    val slot = composer.rememberedValue()
    // A new instance is created only when the slot holds Composer.Empty. Otherwise the stored instance
    // is reused, and block is set on it each call.
    val lambda = if (slot === Composer.Empty) {
        val created = ComposableLambdaImpl(key, tracked)
        composer.updateRememberedValue(created)
        created
    } else {
        slot as ComposableLambdaImpl
    }
    lambda.update(block)
    composer.endReplaceableGroup()
    return lambda
}

fun composableLambdaInstance(
    key: Int,
    tracked: Boolean,
    block: Any
): ComposableLambda {
    val lambda = ComposableLambdaImpl(key, tracked)
    lambda.update(block)
    return lambda
}

/*
 * Shifts the slot count left by (i % 10) * 3 + 1 bits.
 */
internal fun oneSlotShift(i: Int) = slotShift(1, i)

internal fun twoSlotShift(i: Int) = slotShift(2, i)

/**
 * Example: slotShift(1, 12) is 1 shl 7, which is 128. With i % 10 the shift stays at or below 28.
 */
internal fun slotShift(bits: Int, i: Int) = bits shl ((i % 10) * 3 + 1)

/**
 * A null receiver is compatible with anything. Two RecomposeScopeImpl values match when the receiver
 * is not valid, when they are equal, or when their anchors match.
 */
fun RecomposeScope?.isCompatible(other: RecomposeScope): Boolean = when {
    this == null -> true
    this is RecomposeScopeImpl && other is RecomposeScopeImpl -> !this.valid
            || this == other
            || this.anchor == other.anchor
    else -> false
}
