package kotlinx.coroutines

import kotlinx.coroutines.internal.checkParallelism

/**
 * A [CoroutineDispatcher] for the Main thread, available as [Dispatchers.Main].
 */
public abstract class MainCoroutineDispatcher: CoroutineDispatcher() {
    /**
     * The immediate variant of this Main dispatcher.
     */
    public abstract val immediate: MainCoroutineDispatcher

    /**
     * Returns the name of this dispatcher if it is [Dispatchers.Main] or its immediate variant,
     * otherwise `null`.
     */
    internal fun nameOrNull(): String? {
        val main = Dispatchers.Main
        if (this === main) return "Dispatchers.Main"
        // A Main dispatcher without an immediate variant throws UnsupportedOperationException.
        // That is treated here as having no immediate variant.
        val immediate = try {
            main.immediate
        } catch (e: UnsupportedOperationException) {
            null
        }
        if (this === immediate) return "Dispatchers.Main.immediate"
        return null
    }

    /**
     * Only validates [parallelism]; the dispatcher itself is returned.
     */
    public override fun limitedParallelism(parallelism: Int): CoroutineDispatcher {
        // Any parallelism that passes validation returns this same dispatcher, so no limited view
        // is ever created.
        parallelism.checkParallelism()
        return this
    }

    /**
     * Falls back to the class name and hex address when the dispatcher is neither Main nor its
     * immediate variant.
     */
    override fun toString(): String = nameOrNull() ?: "${classSimpleName}@${hexAddress}"
}
