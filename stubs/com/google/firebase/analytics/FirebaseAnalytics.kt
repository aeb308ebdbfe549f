// Stand-in for Firebase Analytics (its client only reaches Google's fixed hosts): each event goes to the
// device log under the tag FirebaseAnalytics.
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log

class FirebaseAnalytics internal constructor() {
    fun logEvent(name: String, params: Bundle?) {
        Log.i(TAG, "$name ${params?.keySet()?.joinToString { "$it=${params.get(it)}" }}")
    }

    companion object {
        const val TAG = "FirebaseAnalytics"
    }
}
