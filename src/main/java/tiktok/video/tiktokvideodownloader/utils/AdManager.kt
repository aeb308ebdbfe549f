/*
 * Holds the app's one interstitial and one app open ad as reusable AdMostInterstitial objects and
 * loads banners into given containers. Every ad is created against the activity last passed to
 * setActivity, so setActivity has to run before any other call. The show methods fall back to
 * loading when nothing is ready. The listeners reload after dismissal or failure so that an ad is
 * usually waiting. For the app open ad, the listener reports back through AppOpenAdCallback while
 * the current activity is the SplashActivity, which then leaves the splash.
 */
package tiktok.video.tiktokvideodownloader.utils

import admost.sdk.AdMostInterstitial
import admost.sdk.AdMostView
import admost.sdk.listener.AdMostAdListener
import admost.sdk.listener.AdMostViewListener
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import tiktok.video.downloadgani.R
import tiktok.video.tiktokvideodownloader.ui.splash.SplashActivity

object AdManager{

    private var interstitialAd: AdMostInterstitial? = null
    private var appOpenAd: AdMostInterstitial? = null
    /**
     * lateinit: any load, or any listener touching it, before setActivity throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: AppCompatActivity
    /**
     * Assigned only in loadAppOpenAd under the SplashActivity check; the listener reads it under
     * the same check.
     */
    private lateinit var appOpenAdCallback: AppOpenAdCallback //Callback for when appOpen Ad is loaded from the SplashActivity

    fun setActivity(_activity: AppCompatActivity) {
        activity = _activity
    }

    fun isInterstitialLoaded(): Boolean {
        // False when no interstitial exists yet, since null == true is false.
        return interstitialAd?.isLoaded == true
    }

    /*
  Loads an AppOpenAd in advance.
  With showOnLoad set, it is shown as soon as it is ready.
   */
    fun loadAppOpenAd(showOnLoad: Boolean = false) {
        // Captured before the listener is made, so its onFail and onDismiss can reach the splash.
        if (activity is SplashActivity) {
            appOpenAdCallback = activity as SplashActivity
        }
        // A new object with a new listener is built only when none is loaded. showOnLoad is fixed
        // into that listener, so a call with true on an already loaded ad keeps the old listener
        // and its flag.
        if (!isAppOpenLoaded()) {
            appOpenAd = AdMostInterstitial(
                activity, activity.getString(R.string.admost_appopen_id),
                AppOpenAdListener(showOnLoad)
            )
        }
        // refreshAd(false) requests an ad for whichever object is current.
        appOpenAd?.refreshAd(false)
    }

    fun isAppOpenLoaded(): Boolean {
        return appOpenAd?.isLoaded == true
    }

    fun showInterstitial() {
        // With nothing ready it only starts a load and shows nothing now; a later call can then
        // show it.
        if (isInterstitialLoaded().not()) {
            loadInterstitial()
            return
        }
        if (interstitialAd != null) {
            interstitialAd!!.show()
        }
    }

    fun showAppOpenAd() {
        if (isAppOpenLoaded().not()) {
            loadAppOpenAd(true) //Will automatically be shown as soon as loaded
            return
        }

        appOpenAd?.show()
    }

    /**
     * Builds a new AdMostView on each call; its listener places the view when ready, and with a
     * null container the ad loads but is never placed.
     */
    fun loadBanner300x250(adViewContainer: RelativeLayout?) {
        AdMostView(activity,
            activity.getString(R.string.admost_banner_id_300x250),
            Banner300x250Listener(adViewContainer), null
        ).load()
    }

    /**
     * Same flow as the 300x250 loader, using the 300x50 zone id.
     */
    fun loadBanner300x50(adViewContainer: RelativeLayout?) {
        AdMostView(activity,
            activity.getString(R.string.admost_banner_id_300x50),
            Banner300x50Listener(adViewContainer), null
        ).load()
    }

    /*
    Loads an InterstitialAd in advance, so that it's ready wherever needed.
    Upon failed load, the listener loads it again right away.
     */
    fun loadInterstitial() {
        // A loaded ad is kept; otherwise a fresh instance with a fresh listener replaces the old
        // one, for example after it was shown.
        if (isInterstitialLoaded().not()) {
            interstitialAd = AdMostInterstitial(
                activity, activity.getString(R.string.admost_interstitial_id),
                InterstitialAdListener()
            )
        }
        interstitialAd?.refreshAd(false)
    }

    /* **********************
    Implementation of the listeners for all the ad formats.
    ********************** */

    class Banner300x250Listener(private val adViewContainer: RelativeLayout?) : AdMostViewListener {
        override fun onReady(network: String, i: Int, adView: View) {
            logDebug("Ads_Status_Banner_300_250_onReady : $network - $i")

            // Clears the container and detaches the ad view from any earlier parent, because
            // adding a view that still has a parent throws. removeAllViews on that parent also
            // drops its other children.
            adViewContainer?.removeAllViews()

            if (adView.parent != null && adView.parent is ViewGroup) {
                val parent = adView.parent as ViewGroup
                parent.removeAllViews()
            }
            adViewContainer?.addView(adView)
        }

        override fun onClick(network: String) {

        }

        override fun onFail(errorCode: Int) {
            logDebug("Ads_Status_Banner_300_250_onFail :  $errorCode")
        }
    }

    class Banner300x50Listener(private val adViewContainer: RelativeLayout?) : AdMostViewListener {
        override fun onReady(network: String, i: Int, adView: View) {
            logDebug("Ads_Status_Banner_300_50_onReady : $network - $i")

            adViewContainer?.removeAllViews()

            if (adView.parent != null && adView.parent is ViewGroup) {
                val parent = adView.parent as ViewGroup
                parent.removeAllViews()
            }
            adViewContainer?.addView(adView)
        }

        override fun onClick(network: String) {

        }

        override fun onFail(errorCode: Int) {
            logDebug("Ads_Status_Banner_300_50_onFail :  $errorCode")
        }
    }

    class InterstitialAdListener : AdMostAdListener {
        override fun onStatusChanged(status: Int) {
            logDebug("Ads_Status_Interstitial_onStatusChanged")
        }

        override fun onReady(network: String, i: Int) {
            logDebug("Ads_Status_Interstitial_onReady - $network")
        }


        override fun onFail(errorCode: Int) {
            logDebug("Ads_Status_Interstitial_onFail - $errorCode")
            loadInterstitial()
        }

        override fun onClicked(s: String) {
            logDebug("Ads_Status_Interstitial_onClicked")

        }

        override fun onShown(network: String) {
            logDebug("Ads_Status_Interstitial_onShown - $network")

        }

        override fun onComplete(s: String) {
            logDebug("Ads_Status_Interstitial_onComplete")

        }

        override fun onDismiss(message: String) {
            logDebug("Ads_Status_Interstitial_onDismiss")

            // Starts the next load after dismissal, so the next showInterstitial usually finds an
            // ad ready.
            loadInterstitial()
        }

    }

    /*
    Loads the app open ad again after it is dismissed or has failed,
    and lets the SplashActivity move on.
     */
    class AppOpenAdListener(private val showOnLoad: Boolean) : AdMostAdListener {
        override fun onStatusChanged(status: Int) {
            logDebug("Ads_Status_AppOpenAd_onStatusChanged")
        }

        override fun onReady(network: String, i: Int) {
            logDebug("Ads_Status_AppOpenAd_onReady - $network")
            if (showOnLoad) {
                // Reads the shared appOpenAd field, which still points at this listener's ad
                // unless loadAppOpenAd has since replaced it.
                appOpenAd?.show()
            }
        }

        override fun onFail(errorCode: Int) {
            logDebug("Ads_Status_AppOpenAd_onFail - $errorCode")
            // Retries only while a network is connected and the error code is not 402; otherwise
            // no reload happens.
            if (activity.isNetworkConnected()) {
                if (errorCode != 402) {
                    // The retry passes showOnLoad false; if it builds a new object, an ad that
                    // later becomes ready is not shown automatically.
                    loadAppOpenAd()
                }
            }
            // A failed show-on-load request still lets the splash move on instead of leaving the
            // user there.
            if (showOnLoad) {
                if (activity is SplashActivity) {
                    appOpenAdCallback.adsLoaded()
                }
            }
        }

        override fun onClicked(s: String) {
            logDebug("Ads_Status_AppOpenAd_onClicked")

        }

        override fun onShown(network: String) {
            logDebug("Ads_Status_AppOpenAd_onShown - $network")
        }

        override fun onComplete(s: String) {
            logDebug("Ads_Status_AppOpenAd_onComplete")
        }

        override fun onDismiss(message: String) {
            logDebug("Ads_Status_AppOpenAd_onDismiss")

            // Preloads the next app open ad without showing it once loaded.
            loadAppOpenAd()

            // Checks the activity held now, which setActivity may have changed since this ad was
            // requested.
            if (activity is SplashActivity) {
                appOpenAdCallback.adsLoaded()
            }
        }

    }
}
