/*
 * Application class that installs MultiDex both in attachBaseContext and in onCreate. It then
 * asynchronously requests the Firebase Messaging registration token.
 */
package tiktok.video.tiktokvideodownloader

import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.util.Log
import androidx.multidex.MultiDex
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging

class App : Application() {

    override fun onCreate() {
        MultiDex.install(this)
        // getToken only registers a listener, so onCreate continues without waiting for the token.
        getToken()
        super.onCreate()
    }

   fun getToken(){


      // The listener runs once the token task completes. logTokenResult logs a warning with the
      // exception only on failure, and a successful result produces no output.
      FirebaseMessaging.getInstance().token.addOnCompleteListener { task -> logTokenResult(task) }
   }

    companion object {
        private fun logTokenResult(task: Task<String>) {
            if (!task.isSuccessful) {
                Log.w(
                    ContentValues.TAG, "Fetching FCM registration token failed",
                    task.exception
                )
                return
            }
        }
    }

    /**
     * MultiDex is installed once the base context is attached, and again in onCreate.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

}
