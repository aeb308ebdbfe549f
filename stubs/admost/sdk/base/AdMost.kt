// Stand-in for the AdMost ad SDK's entry point (the SDK is not served, and an ad service is not rebuilt):
// init completes on the main thread when the device is online, and fails like the SDK when it is not.
package admost.sdk.base

import admost.sdk.listener.AdMostInitListener
import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper

class AdMost private constructor() {

    fun init(configuration: AdMostConfiguration, listener: AdMostInitListener) {
        val connectivity =
            configuration.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val online = connectivity.activeNetworkInfo?.isConnected == true
        Handler(Looper.getMainLooper()).post {
            if (online) listener.onInitCompleted() else listener.onInitFailed(NO_NETWORK)
        }
    }

    companion object {
        const val NO_NETWORK = 400
        private val instance = AdMost()

        @JvmStatic
        fun getInstance() = instance
    }
}
