// Stand-in for the AdMost ad SDK's banner (an ad service is not rebuilt): load() hands the listener a plain
// placeholder view, a solid box with the word "Ad".
package admost.sdk

import admost.sdk.listener.AdMostViewListener
import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

class AdMostView(
    private val activity: Activity,
    zoneId: String,
    private val listener: AdMostViewListener,
    binder: Any?
) {
    fun load() {
        val view = TextView(activity).apply {
            text = "Ad"
            gravity = Gravity.CENTER
            setTextColor(Color.BLACK)
            setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x82))
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        listener.onReady(AdMostInterstitial.NETWORK, 0, view)
    }
}
