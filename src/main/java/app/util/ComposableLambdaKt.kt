package app.util

import G.a_2
import androidx.compose.runtime.internal.ComposableLambdaImpl
import z.V_2
import z.W_2
import z.i_2

fun rememberComposableLambda(
    composer: i_2,
    key: Int,
    tracked: Boolean,
    block: Any
): a_2 {
    composer.d(key)
    val slot = composer.e()
    // A new instance is created only when the slot holds i_2.a.a(). Otherwise the stored instance
    // is reused, and block is set on it each call.
    val lambda = if (slot === i_2.a.a()) {
        val created = ComposableLambdaImpl(key, tracked)
        composer.D(created)
        created
    } else {
        slot as ComposableLambdaImpl
    }
    lambda.v(block)
    composer.J()
    return lambda
}

fun composableLambdaInstance(
    key: Int,
    tracked: Boolean,
    block: Any
): a_2 {
    val lambda = ComposableLambdaImpl(key, tracked)
    lambda.v(block)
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
internal fun slotShift(slots2: Int, i: Int) = slots2 shl ((i % 10) * 3 + 1)

/**
 * A null receiver is compatible with anything. Two W_2 values match when !o(), when they are
 * equal, or when g() matches.
 */
fun V_2?.isCompatible(other: V_2): Boolean = when {
    this == null -> true
    this is W_2 && other is W_2 -> !this.o()
            || this == other
            || this.g() == other.g()
    else -> false
}
