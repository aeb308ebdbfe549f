// Stand-in for Firebase's Kotlin entry point (the served clients only reach Google's fixed hosts): gives
// the other Firebase stand-ins the running application, which the real library takes at start-up.
package com.google.firebase.ktx

import android.content.Context

object Firebase {
    internal val context: Context
        get() = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
}
