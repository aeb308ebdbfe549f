/*
 * Exposes the shared dispatchers as JVM-static properties. Main is fetched from
 * MainDispatcherLoader on every access, while Default, Unconfined and IO are fixed when the object
 * initializes.
 */
package kotlinx.coroutines

import kotlinx.coroutines.internal.MainDispatcherLoader
import kotlinx.coroutines.scheduling.DefaultIoScheduler
import kotlinx.coroutines.scheduling.DefaultScheduler

/**
 * Groups various implementations of [CoroutineDispatcher].
 */
public object Dispatchers {

    @JvmStatic
    public val Default: CoroutineDispatcher = DefaultScheduler

    // resolved through the main dispatcher loader
    @JvmStatic
    public val Main: MainCoroutineDispatcher
        get() = MainDispatcherLoader.dispatcher

    @JvmStatic
    public val Unconfined: CoroutineDispatcher = kotlinx.coroutines.Unconfined

    /**
     * IO comes from DefaultIoScheduler rather than DefaultScheduler.
     */
    @JvmStatic
    public val IO: CoroutineDispatcher = DefaultIoScheduler
}
