/*
 * Sends a named Firebase Analytics event carrying one string key and value, then passes the same
 * text to logDebug.
 */
package tiktok.video.tiktokvideodownloader.utils

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

object Analytics {

    lateinit var firebaseAnalytics: FirebaseAnalytics

    fun logEvent(name: String, bundleKey: String, bundleValue: String) {
        // Fetched on every call, so the lateinit field is always set before its use below.
        firebaseAnalytics =
            Firebase.analytics

        val bundle = Bundle()
        bundle.putString(bundleKey, bundleValue)
        firebaseAnalytics.logEvent(name, bundle)

        logDebug(
            "NAME:$name - BUNDLE_KEY:$bundleKey - BUNDLE_VALUE:$bundleValue"
        )
    }
}
