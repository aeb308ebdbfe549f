/*
 * Help screen that shows the help layout, loads a 300x50 banner into its ad container and wires
 * two controls: one logs an Analytics event and opens TikTok through the openTikTok helper, and
 * the other acts as back.
 */
package tiktok.video.tiktokvideodownloader.ui.help

import android.os.Bundle
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import tiktok.video.downloadgani.R
import tiktok.video.tiktokvideodownloader.R.id as ViewId
import tiktok.video.tiktokvideodownloader.utils.Analytics
import tiktok.video.tiktokvideodownloader.utils.AdManager
import tiktok.video.tiktokvideodownloader.utils.openTikTok

class HelpActivity : AppCompatActivity() {

    private fun clicks() {
        findViewById<AppCompatButton>(ViewId.btnItemOpenTikTokApp).setOnClickListener {
            Analytics.logEvent("help_activity", "click", "open_tiktok_app")
            openTikTok()
        }

        findViewById<AppCompatImageView>(ViewId.imgItemHelpActivityBack).setOnClickListener {
            // Behaves like the system back action, which by default finishes this screen.
            onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)

        /** ADS **/
        AdManager.setActivity(this)
        // The banner loads only after setActivity has registered this activity with AdManager.
        val layoutAdContainer = findViewById<RelativeLayout>(ViewId.rvItemAdViewContainer)
        AdManager.loadBanner300x50(layoutAdContainer)
        /** ./ADS **/

        clicks()
    }
}
