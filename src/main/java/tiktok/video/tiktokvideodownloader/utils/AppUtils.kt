/*
 * Small extensions shared by the screens: view visibility, a network check, URL matching, image
 * loading, opening another app by package or its store listing, and toasts.
 */
package tiktok.video.tiktokvideodownloader.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.util.Patterns
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import tiktok.video.downloadgani.R

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    // GONE, unlike INVISIBLE, also frees the view's layout space.
    visibility = View.GONE
}

fun Context.isNetworkConnected(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // False when there is no active network; otherwise the active network's isConnected decides
    // the result.
    return connectivityManager.activeNetworkInfo != null && connectivityManager.activeNetworkInfo!!.isConnected
}

/**
 * matches() needs the whole string to fit WEB_URL, so a link with other words around it returns
 * false.
 */
fun String.isValidUrl(): Boolean = Patterns.WEB_URL.matcher(this).matches()

//region IMAGES
fun ImageView.setImageFromResource(resource: Int) {
    this.setImageDrawable(resources.getDrawable(resource))
}

fun ImageView.loadImage(url: String) {
    // skipMemoryCache(true) keeps the image out of Glide's memory cache, so each call decodes it
    // again; the round launcher icon shows until loading finishes.
    Glide.with(context)
        .load(url)
        .skipMemoryCache(true)
        .placeholder(R.mipmap.ic_launcher_round)
        .into(this)
}

fun Context.openTikTok() {
    val targetPackage = "com.zhiliaoapp.musically"
    // Returns null when the package is not installed or has no launcher activity.
    val launchIntent = packageManager?.getLaunchIntentForPackage(targetPackage)

    if (launchIntent != null) {
        startActivity(launchIntent) //null pointer check in case package name was not found
    } else {
        // Without the app, it first tries a market: link for a store app; if no activity handles
        // that, it opens the web store page, and an ActivityNotFoundException from that second
        // start is not caught.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$targetPackage")
                )
            )
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$targetPackage")
                )
            )
        }
    }
}
//endregion

//region TOASTS
fun Context.showToast(message: String) {
    // Every message uses LENGTH_LONG.
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}
//endregion

//region LOGGING
// Debug log hook; it prints nothing in this build.
fun logDebug(text: String) {
}
//endregion
