// Stand-in for the AdMost ad SDK's configuration (the SDK is not served): keeps what the app sets.
package admost.sdk.base

import android.app.Activity

class AdMostConfiguration private constructor(val activity: Activity, val appId: String) {

    class Builder(private val activity: Activity, private val appId: String) {
        // The stand-in shows no warnings of its own.
        fun showUIWarningsForDebuggableBuild(show: Boolean) {}

        fun build() = AdMostConfiguration(activity, appId)
    }
}
