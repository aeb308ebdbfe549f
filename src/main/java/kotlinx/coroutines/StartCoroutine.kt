package kotlinx.coroutines

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlinx.coroutines.intrinsics.startCoroutineCancellable

/**
 * Coroutine that is created inactive and runs its block once it is started.
 */
private class StartCoroutine(
    context: CoroutineContext,
    block: suspend CoroutineScope.() -> Unit
) : StandaloneCoroutine(context, false) {
    /**
     * Created unintercepted at construction, with this coroutine as both receiver and completion.
     * Nothing runs until onStart.
     */
    private val continuation = block.createCoroutineUnintercepted(receiver = this, completion = this)

    /**
     * Starts the block in cancellable mode when the job is started.
     */
    override fun onStart() {
        continuation.startCoroutineCancellable(this)
    }
}
