/*
 * Drawer menu fragment: it inflates the drawer layout, wires four rows to one click handler, and
 * turns each tap into an activity launch, a share sheet or a store page. onClick picks a branch by
 * the tapped view's id, and every branch logs an Analytics event under drawer_fragment. The share
 * and rate helpers catch their own exceptions, so a failed launch is only printed or logged and
 * the drawer stays usable.
 */
package tiktok.video.tiktokvideodownloader.ui.fragments

import tiktok.video.downloadgani.R
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import tiktok.video.tiktokvideodownloader.R.id as ViewId
import tiktok.video.tiktokvideodownloader.ui.download.DownloadActivity
import tiktok.video.tiktokvideodownloader.ui.help.HelpActivity
import tiktok.video.tiktokvideodownloader.utils.Analytics

class DrawerFragment : Fragment(), View.OnClickListener {


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_drawer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<LinearLayoutCompat>(ViewId.llItemDownload).setOnClickListener(this)
        // Views are looked up through requireView, so setupUI must run once onCreateView has
        // returned a view, which holds here in onViewCreated.
        setupUI()
    }

    private fun setupUI() {
        requireView().findViewById<LinearLayoutCompat>(ViewId.llItemDownload).setOnClickListener(this)
        requireView().findViewById<LinearLayoutCompat>(ViewId.llItemHowDoesItWork)
            .setOnClickListener(this)
        requireView().findViewById<LinearLayoutCompat>(ViewId.llItemShareApp)
            .setOnClickListener(this)
        requireView().findViewById<LinearLayoutCompat>(ViewId.llItemRateApp).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // A null view or an id outside the four rows matches no branch, so the tap is ignored.
        when (view?.id) {
            R.id.llItemDownload -> {
                Analytics.logEvent("drawer_fragment", "click", "download_button")
                val intent = Intent(requireActivity(), DownloadActivity::class.java)
                startActivity(intent)
            }
            R.id.llItemHowDoesItWork -> {
                Analytics.logEvent("drawer_fragment", "click", "how_does_it_work_button")
                val intent = Intent(requireActivity(), HelpActivity::class.java)
                startActivity(intent)

            }
            R.id.llItemShareApp -> {
                shareAppUrl(requireContext())
            }
            R.id.llItemRateApp -> {
                rateApp(requireContext())
            }

        }
    }

    /**
     * Builds a plain-text ACTION_SEND intent and shows a chooser so the user picks the app to
     * share with.
     */
    private fun shareAppUrl(context: Context) {
        Analytics.logEvent("drawer_fragment", "click", "share_app_button")
        try {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
            // For app name Foo and share text Bar, the text becomes the quoted name and a space,
            // then Bar, a blank line, a space and the store web address ending in this package
            // name.
            var shareMessage = "\"" + context.getString(R.string.app_name) + "\" "
            shareMessage = shareMessage + context.getString(R.string.share_app_text) + "\n\n"
            shareMessage =
                """$shareMessage https://play.google.com/store/apps/details?id=${context.packageName}"""
            intent.putExtra(Intent.EXTRA_TEXT, shareMessage)
            // Any failure, such as no app accepting the intent, is caught below and only printed.
            context.startActivity(Intent.createChooser(intent, "choose one"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the app's store page by trying the market: scheme first and falling back to the web
     * address.
     */
    private fun rateApp(context: Context) {
        Analytics.logEvent("drawer_fragment", "click", "rate_app_button")
        try {

            val appPackageName = context.packageName
            try {
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$appPackageName")
                    )
                )
            } catch (anfe: Exception) {
                anfe.printStackTrace()
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                    )
                )
            }

        } catch (e: Exception) {
            // Reached only when the web fallback also throws; the error is printed and logged, and
            // nothing is shown to the user.
            e.printStackTrace()

            Log.e("Hello_Error_Rate_App",e.toString())
        }
    }

}
