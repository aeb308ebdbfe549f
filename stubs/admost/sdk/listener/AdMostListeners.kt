// Stand-in for the AdMost ad SDK's listener interfaces (the SDK is not served): the members AdManager and
// SplashActivity implement.
package admost.sdk.listener

import android.view.View

interface AdMostInitListener {
    fun onInitCompleted()
    fun onInitFailed(statuscode: Int)
}

interface AdMostAdListener {
    fun onStatusChanged(status: Int)
    fun onReady(network: String, i: Int)
    fun onFail(errorCode: Int)
    fun onClicked(s: String)
    fun onShown(network: String)
    fun onComplete(s: String)
    fun onDismiss(message: String)
}

interface AdMostViewListener {
    fun onReady(network: String, i: Int, adView: View)
    fun onClick(network: String)
    fun onFail(errorCode: Int)
}
