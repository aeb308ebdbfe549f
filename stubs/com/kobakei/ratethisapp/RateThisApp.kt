// Stand-in for the rate-prompt library (not served): counts launches and keeps the install date in
// SharedPreferences, and asks for a rating once 10 launches or 7 days are reached, unless the user said
// "No thanks" (or already rated). "Rate now" opens the app's store page.
package com.kobakei.ratethisapp

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog

object RateThisApp {
    private const val PREFS = "RateThisApp"
    private const val INSTALL_DATE = "install_date"
    private const val LAUNCH_TIMES = "launch_times"
    private const val OPT_OUT = "opt_out"
    private const val LAUNCHES_DUE = 10
    private const val DAYS_DUE = 7

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun onCreate(context: Context) {
        val prefs = prefs(context)
        val edit = prefs.edit()
        if (!prefs.contains(INSTALL_DATE)) edit.putLong(INSTALL_DATE, System.currentTimeMillis())
        edit.putInt(LAUNCH_TIMES, prefs.getInt(LAUNCH_TIMES, 0) + 1).apply()
    }

    private fun shouldShowRateDialog(context: Context): Boolean {
        val prefs = prefs(context)
        if (prefs.getBoolean(OPT_OUT, false)) return false
        val days = (System.currentTimeMillis() - prefs.getLong(INSTALL_DATE, System.currentTimeMillis())) / 86_400_000L
        return prefs.getInt(LAUNCH_TIMES, 0) >= LAUNCHES_DUE || days >= DAYS_DUE
    }

    fun showRateDialogIfNeeded(context: Context): Boolean {
        if (!shouldShowRateDialog(context)) return false
        AlertDialog.Builder(context)
            .setTitle("Rate this app")
            .setMessage("If you enjoy this app, please take a moment to rate it.")
            .setPositiveButton("Rate now") { _, _ ->
                prefs(context).edit().putBoolean(OPT_OUT, true).apply()
                val id = context.packageName
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")))
                } catch (e: ActivityNotFoundException) {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$id")))
                }
            }
            .setNegativeButton("No thanks") { _, _ ->
                prefs(context).edit().putBoolean(OPT_OUT, true).apply()
            }
            .show()
        return true
    }
}
