// Stand-in for the AdMost ad SDK's full-screen ad (an ad service is not rebuilt): refreshAd fills at once;
// show() reports the ad shown and then closed by the user, after which it is no longer loaded.
package admost.sdk

import admost.sdk.listener.AdMostAdListener
import android.app.Activity

class AdMostInterstitial(activity: Activity, zoneId: String, private val listener: AdMostAdListener) {
    var isLoaded = false
        private set

    fun refreshAd(showOnLoad: Boolean) {
        isLoaded = true
        listener.onReady(NETWORK, 0)
    }

    fun show() {
        if (!isLoaded) return
        isLoaded = false
        listener.onShown(NETWORK)
        listener.onDismiss("closed")
    }

    companion object {
        const val NETWORK = "STAND_IN"
    }
}
