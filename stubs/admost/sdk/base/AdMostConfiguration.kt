// Stand-in for the AdMost ad SDK's configuration (the SDK is not served): keeps the activity it starts from.
package admost.sdk.base

import android.app.Activity

class AdMostConfiguration private constructor(val activity: Activity) {

    class Builder(private val activity: Activity, appId: String) {
        // The stand-in shows no warnings of its own.
        fun showUIWarningsForDebuggableBuild(show: Boolean) {}

        fun build() = AdMostConfiguration(activity)
    }
}
