package kotlinx.coroutines

import kotlin.coroutines.Continuation
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.NO_THREAD_ELEMENTS
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

/**
 * Runs [this] dispatched task in the given [mode]: through the dispatcher of its
 * [DispatchedContinuation] when the modes are compatible, otherwise by resuming the delegate in place.
 */
internal fun <T> DispatchedTask<T>.dispatch(mode: Int) {
    // MODE_UNINITIALIZED is rejected here; every caller must pass a concrete resume mode.
    assert { mode != MODE_UNINITIALIZED } // invalid mode value for this method
    val delegate = this.delegate
    val undispatched = mode == MODE_UNDISPATCHED
    // The task's own Runnable is reused only when both modes agree on cancellability. Otherwise it
    // would run with the wrong mode, so the delegate is resumed directly instead.
    if (!undispatched && delegate is DispatchedContinuation<*> && mode.isCancellableMode == resumeMode.isCancellableMode) {
        // dispatch directly using this instance's Runnable implementation
        val dispatcher = delegate.dispatcher
        val context = delegate.context
        // When the dispatcher declines to dispatch, for example an unconfined one, the task runs
        // on this thread's event loop.
        if (dispatcher.isDispatchNeeded(context)) {
            dispatcher.dispatch(context, this)
        } else {
            resumeUnconfined()
        }
    } else {
        // delegate is not a DispatchedContinuation, the modes differ,
        // or undispatched mode was requested
        resume(delegate, undispatched)
    }
}

/**
 * Both the plain and the reusable cancellable modes count as cancellable.
 */
private val Int.isCancellableMode get() = this == MODE_CANCELLABLE || this == MODE_CANCELLABLE_REUSABLE

private val Int.isReusableMode get() = this == MODE_CANCELLABLE_REUSABLE

internal fun <T> DispatchedTask<T>.resume(delegate: Continuation<T>, undispatched: Boolean) {
    // resume the delegate with the task's result
    val state = takeState()
    val exception = getExceptionalResult(state)
    val result = if (exception != null) Result.failure(exception) else Result.success(getSuccessfulResult<T>(state))
    if (undispatched) {
        // resume in place with the continuation's thread context installed
        @Suppress("UNCHECKED_CAST")
        val dispatched = delegate as DispatchedContinuation<T>
        val continuation = dispatched.continuation
        val countOrElement = dispatched.countOrElement
        val context = continuation.context
        val oldValue = updateThreadContext(context, countOrElement)
        // NO_THREAD_ELEMENTS means the context installed nothing, so no undispatched completion
        // needs to track the old value.
        val undispatchedCompletion = if (oldValue !== NO_THREAD_ELEMENTS) {
            continuation.updateUndispatchedCompletion(context, oldValue)
        } else {
            null
        }
        try {
            dispatched.continuation.resumeWith(result)
        } finally {
            // The context is restored here only when no completion holds the old value, or when
            // that completion reports it should be cleared now.
            if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
                restoreThreadContext(context, oldValue)
            }
        }
    } else {
        delegate.resumeWith(result)
    }
}

/**
 * Executes unconfined continuation in the current coroutine context.
 */
private fun DispatchedTask<*>.resumeUnconfined() {
    val eventLoop = ThreadLocalEventLoop.eventLoop
    // A nested unconfined resume is queued on the active loop rather than run recursively, which
    // keeps the stack flat.
    if (eventLoop.isUnconfinedLoopActive) {
        // unconfined loop is already active: queue the task on it
        eventLoop.dispatchUnconfined(this)
    } else {
        // Otherwise, execute in current thread
        eventLoop.incrementUseCount(unconfined = true)
        try {
            resume(delegate, true)
            // Drains any tasks queued by nested resumes before the use count is released.
            while (eventLoop.processUnconfinedEvent()) { /* process unconfined loop */ }
        } catch (e: Throwable) {
            handleFatalException(e, null)
        } finally {
            // Decremented in finally so the use count stays balanced even when the resume throws.
            eventLoop.decrementUseCount(unconfined = true)
        }
    }
}
