/*
 * Converts between coroutine completion states and Result. A CompletedExceptionally state becomes
 * a failure and any other state becomes a success, while toState wraps a failure back into
 * CompletedExceptionally.
 */
package kotlinx.coroutines

import kotlin.coroutines.Continuation
import kotlinx.coroutines.internal.CoroutineStackFrame
import kotlinx.coroutines.internal.recoverStackTrace

@Suppress("UNCHECKED_CAST")
public fun <T> recoverResult(state: Any?, uCont: Continuation<T>): Result<T> =
    if (state is CompletedExceptionally) {
        val exception = state.cause
        // Stack-trace recovery runs only when RECOVER_STACK_TRACES is on and the continuation is a
        // CoroutineStackFrame. Otherwise the original cause is kept unchanged.
        val result =
            if (!RECOVER_STACK_TRACES || uCont !is CoroutineStackFrame) exception else
                recoverStackTrace(exception, uCont)
        Result.failure(result)
    } else
        Result.success(state as T)

/**
 * With an onCancellation handler, a success value is wrapped in CompletedWithCancellation. Without
 * one, the raw value itself is the state.
 */
internal fun <T> Result<T>.toState(onCancellation: ((cause: Throwable) -> Unit)? = null): Any? =
    fold(
        onSuccess = { if (onCancellation != null) CompletedWithCancellation(it, onCancellation) else it },
        onFailure = { CompletedExceptionally(it) }
    )

/**
 * Before a failure is wrapped, its stack trace is recovered against caller.
 */
internal fun <T> Result<T>.toState(caller: CancellableContinuation<*>): Any? =
    fold(
        onSuccess = { it },
        onFailure = { CompletedExceptionally(recoverStackTrace(it, caller)) }
    )
