/*
 * Shows the splash layout, starts the AdMost SDK and leaves for HomeActivity once ad handling
 * ends. If init succeeds, it hands itself to AdManager, asks for the app open ad and preloads an
 * interstitial. AdManager later calls adsLoaded, which opens HomeActivity. If init fails,
 * HomeActivity opens straight away. In both paths finish drops the splash from the back stack.
 */
package tiktok.video.tiktokvideodownloader.ui.splash

import admost.sdk.base.AdMost
import admost.sdk.base.AdMostConfiguration
import admost.sdk.listener.AdMostInitListener
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import tiktok.video.downloadgani.R
import tiktok.video.tiktokvideodownloader.ui.home.HomeActivity
import tiktok.video.tiktokvideodownloader.utils.AdManager
import tiktok.video.tiktokvideodownloader.utils.AppOpenAdCallback
import tiktok.video.tiktokvideodownloader.utils.logDebug

class SplashActivity : AppCompatActivity(), AppOpenAdCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        setupAdmost()
    }

    private fun setupAdmost() {
        val configuration = AdMostConfiguration.Builder(this@SplashActivity, getString(R.string.admost_app_id))
        configuration.showUIWarningsForDebuggableBuild(false)
        val adMostConfig = configuration.build()
        AdMost.getInstance().init(adMostConfig, object : AdMostInitListener {
            override fun onInitCompleted() {
                logDebug("AdMost onInitCompleted")
                // Must come before the show and load calls, since AdManager reads its lateinit
                // activity and only takes it as the app open callback when it is a SplashActivity.
                AdManager.setActivity(this@SplashActivity)
                AdManager.showAppOpenAd()
                AdManager.loadInterstitial()
            }

            override fun onInitFailed(statuscode: Int) {
                logDebug("AdMost onInitFailed: status code $statuscode")
                openHomeActivity()
            }
        })
    }

    private fun openHomeActivity() {
        startActivity(
            Intent(
                this@SplashActivity,
                HomeActivity::class.java
            )
        )
        finish()
    }

    /**
     * AdManager's app open listener calls this when the ad is dismissed, or when a show-on-load
     * request fails.
     */
    override fun adsLoaded() {
        openHomeActivity()
    }

}
